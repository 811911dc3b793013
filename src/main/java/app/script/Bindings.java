/*
 * Map of script variable names to values, redeclaring the lookup, insertion and removal methods.
 */
package app.script;

import java.util.Map;

public interface Bindings extends Map<String, Object> {

    public boolean containsKey(Object key);

    public Object get(Object key);

    public Object put(String name, Object value);

    public Object remove(Object key);

}
