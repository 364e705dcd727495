/*
 * Contract for mapping a parsed type name to a Class, throwing ClassNotFoundException when none
 * matches.
 */
package com.jaltetor.commonlib.fastjson;

import parser.ParseContext;
import parser.TypeName;

/**
 * 类解析器：根据输入解析出对应的 class
 */
public interface ClassResolver {

    Class resolveClass(ParseContext jsonContext, TypeName typeName) throws ClassNotFoundException;

}
