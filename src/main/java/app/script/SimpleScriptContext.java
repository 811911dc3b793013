/*
 * Each attribute method resolves its scope number to one of two binding maps through getBindings
 * and delegates to it, so an unknown number throws IllegalArgumentException while a known but
 * unset scope behaves as empty. The reader and the two writers are plain fields with no defaults.
 */
package app.script;

import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A ScriptContext holding the per-call bindings (scope 100), the engine-wide bindings (scope 200),
 * a reader and the two writers. An attribute is looked up in scope 100 first, then in 200.
 */
public class SimpleScriptContext implements ScriptContext {
    /**
     * Fixed search order for getAttributesScope, handed out read-only by getScopes so callers
     * cannot add scopes.
     */
    private static final List<Integer> SCOPES = Collections.unmodifiableList(Arrays.asList(100, 200));

    private Bindings engineScope;
    private Bindings globalScope;
    private Reader reader;
    private Writer writer;
    private Writer errorWriter;

    @Override
    public void setBindings(Bindings bindings, int scope) {
        if (scope == 100) {
            engineScope = bindings;
        } else if (scope == 200) {
            globalScope = bindings;
        } else {
            throw new IllegalArgumentException("Invalid scope value.");
        }
    }

    @Override
    public Bindings getBindings(int scope) {
        if (scope == 100) {
            return engineScope;
        } else if (scope == 200) {
            return globalScope;
        }
        throw new IllegalArgumentException("Invalid scope value.");
    }

    @Override
    public Object getAttribute(String name, int scope) {
        Bindings bindings = getBindings(scope);
        // An unset scope reads as missing rather than failing.
        return bindings == null ? null : bindings.get(name);
    }

    @Override
    public void setAttribute(String name, Object value, int scope) {
        Bindings bindings = getBindings(scope);
        // With no bindings set for the scope, the value is dropped silently.
        if (bindings != null) {
            bindings.put(name, value);
        }
    }

    @Override
    public Object removeAttribute(String name, int scope) {
        Bindings bindings = getBindings(scope);
        // Returns null both when nothing was removed and when the scope is unset.
        return bindings == null ? null : bindings.remove(name);
    }

    @Override
    public int getAttributesScope(String name) {
        for (int scope : SCOPES) {
            Bindings bindings = getBindings(scope);
            // containsKey, not get, so a name bound to null still counts as present.
            if (bindings != null && bindings.containsKey(name)) {
                return scope;
            }
        }
        // -1 means neither scope holds the name, or neither map is set.
        return -1;
    }

    @Override
    public List<Integer> getScopes() {
        return SCOPES;
    }

    @Override
    public Reader getReader() {
        return reader;
    }

    public void setReader(Reader reader) {
        this.reader = reader;
    }

    @Override
    public Writer getWriter() {
        return writer;
    }

    public void setWriter(Writer writer) {
        this.writer = writer;
    }

    @Override
    public Writer getErrorWriter() {
        return errorWriter;
    }

    public void setErrorWriter(Writer errorWriter) {
        this.errorWriter = errorWriter;
    }
}
