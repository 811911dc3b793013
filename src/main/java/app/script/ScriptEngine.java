/*
 * Evaluates script text or a reader, against the engine's own context or a given one.
 */
package app.script;

import java.io.Reader;

public interface ScriptEngine {

    public Object eval(String script)
            throws ScriptException;

    public Object eval(String script, ScriptContext context)
            throws ScriptException;

    public Object eval(Reader reader, ScriptContext context)
            throws ScriptException;

    public ScriptContext getContext();

}
