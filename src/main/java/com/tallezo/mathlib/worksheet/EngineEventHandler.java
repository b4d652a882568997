package com.tallezo.mathlib.worksheet;

import com.tallezo.openmaple.EngineCallBacks;

/**
 * The handler of the events of a kernel session: the kernel's callbacks,
 * and the bounds of a restart, during which the kernel's output is not
 * the user's.
 */
public interface EngineEventHandler extends EngineCallBacks {

    /**
     * Called before the kernel restarts.
     */
    public void beginRestart();

    /**
     * Called once the kernel has restarted and run the init command.
     */
    public void endRestart();
}
