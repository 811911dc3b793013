/*
 * Base for evaluable scripts: subclasses supply the engine and the real eval(ScriptContext), and
 * the other overloads choose the context passed to it.
 */
package app.script;

public abstract class ScriptEvaluator {

    public Object eval(Bindings bindings)
            throws ScriptException {

        // With null bindings the engine's own context is used unchanged.
        ScriptContext currCtx = getEngine().getContext();

        if (bindings != null) {
            // the given bindings go to scope 100, the engine's scope-200 bindings, writers and reader are kept
            SimpleScriptContext ctx = new SimpleScriptContext();
            ctx.setBindings(bindings, 100);
            ctx.setBindings(currCtx.getBindings(200),
                    200);
            ctx.setErrorWriter(currCtx.getErrorWriter());
            ctx.setReader(currCtx.getReader());
            ctx.setWriter(currCtx.getWriter());
            currCtx = ctx;
        }

        return eval(currCtx);

    }

    public Object eval()
            throws ScriptException {

        // Uses the engine's own context rather than a new one.
        return eval(getEngine().getContext());

    }

    abstract public Object eval(ScriptContext ctx)
            throws ScriptException;

    abstract public ScriptEngine getEngine();

}
