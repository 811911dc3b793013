/*
 * Script context holding bindings per integer scope, plus the reader, writer and error writer for
 * script input and output; attributes are looked up by name within a scope.
 */
package app.script;

import java.io.Reader;
import java.io.Writer;
import java.util.List;

public interface ScriptContext {

    public void setBindings(Bindings bindings, int scope);

    public Bindings getBindings(int scope);

    public Object getAttribute(String name, int scope);

    public void setAttribute(String name, Object value, int scope);

    public Object removeAttribute(String name, int scope);

    public Reader getReader();

    public Writer getWriter();

    public int getAttributesScope(String name);

    public Writer getErrorWriter();

    public List<Integer> getScopes();
}
