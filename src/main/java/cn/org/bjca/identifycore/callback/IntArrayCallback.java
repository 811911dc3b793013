/*
 * Abstract callback that receives one int array result, named faceCount.
 */
package cn.org.bjca.identifycore.callback;

public abstract class IntArrayCallback {
    public abstract void onResult(int[] faceCount);
}
