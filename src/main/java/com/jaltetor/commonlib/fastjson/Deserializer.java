/*
 * Contract for building an object of a given type from the parse context.
 */
package com.jaltetor.commonlib.fastjson;

import java.lang.reflect.Type;

import parser.ParseContext;

/**
 * 反序列化的抽象接口
 */
public interface Deserializer {

    Object deserialize(ParseContext jsonContext, Object parent, Type type, Class clazz);

}
