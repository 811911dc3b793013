/*
 * Rebuilds the editor's image spans through owner.refreshSpans() whenever the custom text editor
 * reports a change.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

class TextChangeListener implements MyTextChangeListener {
    final SignatureInputView owner;
    TextChangeListener(SignatureInputView c) {
        this.owner=c;
    }

    @Override
    public void onMyTextChange() {
        owner.refreshSpans();
    }
}
