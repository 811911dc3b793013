/*
 * Defines the base callback for a keyboard: a subclass receives each KeyResultBean through
 * onKeyResult and opens a board with jump. jump picks which KeyBoardLauncher method to call from
 * the BoardType and passes this object along, so that launcher can report results back to it.
 */
package cn.org.bjca.signet.component.keyboard.callback;

import android.app.Activity;
import android.content.Context;

import cn.org.bjca.signet.component.keyboard.util.KeyBoardLauncher;
import cn.org.bjca.signet.component.keyboard.util.KeyBoardUtils;
import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

import java.io.Serializable;

public abstract class KeyBoardBaseCallBack implements Serializable{

    /**
     * Being private, it stops subclasses from skipping the context that jump needs.
     */
    private KeyBoardBaseCallBack() {
    }

    private Context context;

    public KeyBoardBaseCallBack(Context context){
        this.context = context;
    }

    public abstract void onKeyResult(KeyResultBean arg);

    public final boolean jump(BoardType boardType, int x, int y, boolean encrypted, boolean randomed){
        if (context != null){
            if (boardType == BoardType.NORMAL){
                // The context is cast to Activity here, so a NORMAL board needs an Activity
                // context or the cast throws ClassCastException.
                if (KeyBoardUtils.isFullScreen((Activity)context)){
                    KeyBoardLauncher.showNormalBoardFullScreen(context, x, y, encrypted, randomed, this);
                }else {
                    KeyBoardLauncher.showNormalBoard(context, x, y, encrypted, randomed, this);
                }
            }
            if (boardType == BoardType.NUMBER){
                KeyBoardLauncher.showNumberBoard(context, this);
            }
            if (boardType == BoardType.FULL){
                KeyBoardLauncher.showFullBoard(context, x, y, this);
            }
            if (boardType == BoardType.BLACK){
                KeyBoardLauncher.showBlackBoard(context, this);
            }
        }
        // The result is true even when the context is null and no board was shown.
        return true;
    }
}
