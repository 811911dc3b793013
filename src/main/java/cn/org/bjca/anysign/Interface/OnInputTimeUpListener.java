/*
 * Called by DrawView when no new stroke starts within 800 ms of a pen lift.
 */
package cn.org.bjca.anysign.Interface;

/**
 * 书写停顿（输入间隔到达）监听
 */
public interface OnInputTimeUpListener {

    void onInputTimeUp();
}
