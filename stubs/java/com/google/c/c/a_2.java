// Stand-in for the app's obfuscated copy of Gson's type token (written name com.google.c.c.a_2).
// A subclass names its type argument; b() returns that type, made canonical by the real
// com.google.gson.reflect.TypeToken so it can go straight to Gson.
package com.google.c.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {

    private final Type type;

    protected a_2() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("A type token needs a type argument");
        }
        Type argument = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        this.type = TypeToken.get(argument).getType();
    }

    /** Returns the type argument of the subclass. */
    public final Type b() {
        return type;
    }
}
