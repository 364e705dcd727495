/* Stand-in for the AMap location SDK's reflection helper com.autonavi.aps.amapapi.utils.f (in no published
 * jar), written from app.gps.GpsLocation: calls a static method by class and method name. */
package com.autonavi.aps.amapapi.utils;

import java.lang.reflect.Method;

public class f {
    public static Object a(String className, String methodName, Object[] args, Class[] parameterTypes) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
