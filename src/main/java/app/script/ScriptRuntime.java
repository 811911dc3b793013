/*
 * Hands every caller the one process-wide Rhino ContextFactory, fetched once when the class loads.
 */
package app.script;

import org.mozilla.javascript.ContextFactory;

/**
 * 脚本运行环境：第一次创建时准备好进程的Rhino上下文工厂，之后各脚本引擎共用。
 */
public class ScriptRuntime {

    private static final ContextFactory FACTORY = ContextFactory.getGlobal();

    public ContextFactory getContextFactory() {
        return FACTORY;
    }
}
