/*
 * Each eval and invoke enters a Rhino Context and exits it in a finally, running against the one
 * scope built in the constructor.
 */
package com.sun.script.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.IOException;
import java.io.Reader;

import app.script.Invocable;
import app.script.ScriptContext;
import app.script.ScriptEngine;
import app.script.ScriptException;

/**
 * Stand-in for the JDK's old Rhino script engine (com.sun.script.javascript, not served): a
 * JavaScript engine over Mozilla Rhino (served) for the project's app.script interfaces; scripts
 * share one top-level scope per engine; results come back as Java strings and numbers.
 */
public class RhinoScriptEngine implements ScriptEngine, Invocable {
    private final ScriptableObject scope;
    private ScriptContext context;

    public RhinoScriptEngine() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    @Override
    public Object eval(String script) throws ScriptException {
        Context cx = enter();
        try {
            return unwrap(cx.evaluateString(scope, script, "script", 1, null));
        } catch (RhinoException e) {
            throw new ScriptException(e.details(), e.sourceName(), e.lineNumber());
        } finally {
            Context.exit();
        }
    }

    @Override
    public Object eval(String script, ScriptContext context) throws ScriptException {
        // The context argument is ignored, unlike the JDK engine, which evaluates against that
        // context's bindings.
        return eval(script);
    }

    @Override
    public Object eval(Reader reader, ScriptContext context) throws ScriptException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        try {
            for (int n; (n = reader.read(buf)) > 0; ) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw new ScriptException(e);
        }
        return eval(sb.toString());
    }

    @Override
    public ScriptContext getContext() {
        // Always null here, since nothing assigns the field; the JDK engine returns its default
        // context.
        return context;
    }

    @Override
    public Object invokeFunction(String name, Object... args) throws ScriptException, NoSuchMethodException {
        return invokeMethod(scope, name, args);
    }

    @Override
    public Object invokeMethod(Object thiz, String name, Object... args) throws ScriptException, NoSuchMethodException {
        Context cx = enter();
        try {
            Scriptable target = thiz instanceof Scriptable ? (Scriptable) thiz : scope;
            Object f = ScriptableObject.getProperty(target, name);
            if (!(f instanceof Function)) {
                throw new NoSuchMethodException(name);
            }
            return unwrap(((Function) f).call(cx, scope, target, args == null ? new Object[0] : args));
        } catch (RhinoException e) {
            throw new ScriptException(e.details(), e.sourceName(), e.lineNumber());
        } finally {
            Context.exit();
        }
    }

    @Override
    public <T> T getInterface(final Object thiz, Class<T> clasz) {
        return clasz.cast(java.lang.reflect.Proxy.newProxyInstance(clasz.getClassLoader(), new Class<?>[]{clasz},
                (proxy, method, args) -> invokeMethod(thiz, method.getName(), args)));
    }

    private static Object unwrap(Object value) {
        if (value instanceof CharSequence) {
            return value.toString();
        }
        return value == Context.getUndefinedValue() ? null : Context.jsToJava(value, Object.class);
    }
}
