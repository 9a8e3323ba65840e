package app.ixrelor;

import android.app.AlertDialog;
import android.widget.EditText;

import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

/**
 * The Fuji-style send button of the free-text feedback dialog; it sends as the plain one does.
 */
public final class FujiSubmitClickListener extends SubmitClickListener {

    public FujiSubmitClickListener(IxreLorManager ixreLorManager, EditText editText, IxreLor ixreLor, Integer optionCode, AlertDialog alertDialog) {
        super(ixreLorManager, editText, ixreLor, optionCode, alertDialog);
    }
}
