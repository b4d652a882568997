/*
 * Stand-in for the math kernel, a host program that is not rebuilt here:
 * the base class of the application's callbacks.
 */
package com.tallezo.openmaple;

public abstract class EngineCallBacksDefault implements EngineCallBacks {
}
