/*
 * Dialog with three choice labels and a cancel label that all share one click listener. Each tap
 * is turned into an integer code, passed to the caller's listener, and then the dialog closes.
 */
package com.quanelio.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanelio.R;

public class SelectIllnessDialog extends Dialog {
    /**
     * Holds the code of the last tapped label. It is only set inside the click listener.
     */
    private int illness;
    private OnCustomDialogListener customDialogListener;
    TextView tv_yin,tv_kidney,tv_yang,tv_cancel;

    public interface OnCustomDialogListener {
        public void back(int illness);
    }

    public SelectIllnessDialog(Context context, OnCustomDialogListener customDialogListener) {
        super(context, R.style.dialog_select_illness);
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_illness);
        tv_yin=(TextView)findViewById(R.id.tv_yin);
        tv_kidney=(TextView)findViewById(R.id.tv_kidney);
        tv_yang=(TextView)findViewById(R.id.tv_yang);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        // Every id must exist in dialog_illness; otherwise findViewById returns null and these
        // calls throw.
        tv_yin.setOnClickListener(clickListener);
        tv_kidney.setOnClickListener(clickListener);
        tv_yang.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);
    }
    /**
     * Maps the tapped view to a code: tv_yin gives 1, tv_kidney 2 and tv_yang 3. Any other view,
     * which here means tv_cancel, gives 0. Cancel therefore still calls back with 0 rather than
     * closing silently.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == tv_yin){
                illness=1;
            }else if(v == tv_kidney){
                illness=2;
            }else if(v == tv_yang){
                illness=3;
            }else{
                illness=0;
            }
             // The listener must not be null, since it is called for every tap, cancel included.
             customDialogListener.back(illness);
             dismiss();
            }
    };


}
