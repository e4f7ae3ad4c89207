/*
 * Shows a message in a dialog built from the info_dialog layout, with an Ok button that only
 * dismisses it. onCreateDialog reads msg and noBtn, so setMsg and setNoBtn must be called before
 * the fragment is shown for them to take effect.
 */
package com.welbelio.sibeliusreferencebook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LoadingDialog extends DialogFragment {

	String msg;
	boolean noBtn = false;
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public void setNoBtn(boolean no) {
		noBtn = no;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptsView = li.inflate(R.layout.info_dialog, null);
		
		Button okBtn = promptsView.findViewById(R.id.button1);
		okBtn.setText("Ok");
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				
			}
			
		});
		
		if(noBtn) {
			// INVISIBLE hides the button but keeps its space in the layout, so the dialog keeps
			// the same size with or without it.
			okBtn.setVisibility(View.INVISIBLE);
		} else {
			okBtn.setVisibility(View.VISIBLE);
		}
		
		TextView tv = promptsView.findViewById(R.id.textView1);
		tv.setText(msg);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		
		
		alertDialogBuilder.setView(promptsView);
		
		

		return alertDialogBuilder.create();

	}

	

}
