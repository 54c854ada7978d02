package com.evvitor.aibaopos.storage.sql.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Common root of the read and write DAOs. The table is named after the bean class the DAO is
 * typed with (BaseRead&lt;POS_Unit&gt; works on table POS_Unit); a DAO may override tableName().
 */
public abstract class BaseDao<T extends BaseBean> {

    public String tableName() {
        Class<?> c = getClass();
        while (c != null) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return ((Class<?>) arg).getSimpleName();
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
