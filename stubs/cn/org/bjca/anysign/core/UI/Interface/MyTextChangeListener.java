package cn.org.bjca.anysign.core.UI.Interface;

/**
 * Stand-in for the handwriting core's editor text-change callback.
 */
public interface MyTextChangeListener {

    void onMyTextChange();
}
