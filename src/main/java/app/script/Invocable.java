/*
 * Calls script functions or methods by name, or exposes script objects as a given Java interface.
 */
package app.script;

public interface Invocable {

    public Object invokeFunction(String name, Object... args)
            throws ScriptException, NoSuchMethodException;

    public Object invokeMethod(Object thiz, String name, Object... args)
            throws ScriptException, NoSuchMethodException;

    public <T> T getInterface(Object thiz, Class<T> clasz);

}
