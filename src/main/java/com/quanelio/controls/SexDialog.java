/*
 * Sex picker with two image buttons and a confirm label. Tapping an image records a code in sex
 * and highlights only that image. Confirm passes the code to the listener and closes, but only
 * once a choice exists; otherwise it shows a toast and stays open.
 */
package com.quanelio.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanelio.R;

/** * 性别选择对话框 */
public class SexDialog extends Dialog {
    private ImageView btn_femal;
    private ImageView btn_man;
    private TextView tv_check;
    /**
     * "-1" means nothing chosen yet. Taps set "1" for btn_femal and "0" for btn_man.
     */
    private String sex = "-1";
    private OnSexDialogListener sexDialogListener;

    public interface OnSexDialogListener {
        public void back(String sex);
    }

    /**
     * This constructor and the next leave sexDialogListener unset; only the third supplies one.
     */
    public SexDialog(Context context) {
        super(context, R.style.dialog_im);
    }

    public SexDialog(Context context, int theme) {
        super(context, theme);
    }

    public SexDialog(Context context, OnSexDialogListener sexDialogListener) {
        super(context, R.style.dialog_im);
        this.sexDialogListener = sexDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key cannot close the dialog, so the confirm path is the only way out.
        setCancelable(false);
        setContentView(R.layout.dialog_sex);
        btn_femal = (ImageView) findViewById(R.id.imgv_femal);
        btn_femal.setOnClickListener(clickListener);
        btn_man = (ImageView) findViewById(R.id.imgv_man);
        btn_man.setOnClickListener(clickListener);
        tv_check =(TextView) findViewById(R.id.tv_check);
        tv_check.setOnClickListener(clickListener);
    }
    
    /**
     * Puts both images back to their unselected background before one is marked, so at most one
     * looks selected.
     */
    private void resetbg(){
    	btn_femal.setBackgroundResource(R.drawable.image_female_up);
        btn_man.setBackgroundResource(R.drawable.image_male_up);
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == btn_femal){
                sex = "1";
                resetbg();
                btn_femal.setBackgroundResource(R.drawable.image_female_down);
            }else if(v == btn_man){
                sex = "0";
                resetbg();
                btn_man.setBackgroundResource(R.drawable.image_male_down);
            }else if(v == tv_check){
            	// Only "1" or "0" pass this check, so confirming before any tap keeps the dialog
            	// open and shows the error text.
            	if ("1".equals(sex) ||"0".equals(sex) ){
                    sexDialogListener.back(sex);
                    dismiss();
                } else {
                    Toast.makeText(getContext(),
                            getContext().getString(R.string.select_sex_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    
}
