/*
 * Builds and shows the app's dialogs through static methods. A single shared ProgressDialog is
 * kept between calls: the creatDefaultDialog overloads resolve the texts and delegate to the
 * private showDialog. That method reuses the dialog while it is showing for an activity of the
 * same class, otherwise replaces it, and then fills it with either a message layout or a radial
 * progress layout. setProgress drives the radial widget of the latest radial dialog, and
 * dismissDialog closes and clears the shared dialog. The public showDialog overload is separate
 * and returns a new AlertDialog whose two buttons let their listeners decide whether it closes.
 */
package com.smarthome.phone.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smarthome.phone.R;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

public class DialogFactory {
    /**
     * normal dialog
     */
    public static final int DIALOG_TYPE_NORMAL = 0x01;
    /**
     * 处理中提示弹出框
     */
    public static final int DIALOG_TYPE_PROGRESS = 0x02;
    /**
     * 进度对话框
     */
    public static final int DIALOG_TYPE_RADIAL_PROGRESS = 0X03;
    
    /**
     * Uses the message layout, with the exception drawable set as the progress bar's indeterminate
     * drawable.
     */
    public static final int DIALOG_TYPE_ERROR=0x09;

    private DialogFactory() {
    }

    /**
     * Shared by all callers; holds the dialog last built by showDialog, or null after
     * dismissDialog.
     */
    private static ProgressDialog mProgressDialog = null;

    /**
     * Widget of the latest DIALOG_TYPE_RADIAL_PROGRESS dialog; setProgress writes to it, so it
     * stays null until such a dialog has been shown.
     */
    private static RadialProgressWidget mView;
    
    /**
     * 获取ProgressDialog
     *
     * @return  ProgressDialog
     */
    public static ProgressDialog getProgressDialog() {
        // Returns null when no dialog has been created yet or after dismissDialog.
        return mProgressDialog;
        
    }
    
    /**
     * 显示默认对话框
     *
     * @param mContext Activity
     * @param title String 标题
     * @param message String 内容
     * @param hasCancleBtn boolean 是否有取消按钮
     * @param onCancleBtnClickListener OnClickListener 点击取消后的事件监听
     */
    public static ProgressDialog creatDefaultDialog(Activity mContext,int dialogType, String title,
            String message, boolean hasCancleBtn,
            android.view.View.OnClickListener onCancleBtnClickListener, DialogInterface.OnKeyListener mOnKeyListener) {
        // The returned dialog is the shared instance, which may be a reused one from an earlier
        // call rather than a newly created one.
        showDialog(mContext, dialogType,title, message, hasCancleBtn, onCancleBtnClickListener, mOnKeyListener);
        return mProgressDialog;
    }

    /**
     * 使用标题及提示内容的id来设置显示的内容
     *
     * @param mContext Activity
     * @param titleId int 标题id
     * @param messageId int 内容id
     * @param hasCancleBtn boolean 是否有取消按钮
     * @param onCancleBtnClickListener OnClickListener 点击取消后的事件监听
     */
    public static ProgressDialog creatDefaultDialog(Activity mContext,int dialogType, int titleId,
            int messageId, boolean hasCancleBtn,
            android.view.View.OnClickListener onCancleBtnClickListener,  DialogInterface.OnKeyListener mOnKeyListener) {
        String title = null;
        String message = null;
        // An id of 0 means no text: a null title keeps the title hidden, and a null message leaves
        // the layout's own message text.
        if (titleId != 0) {
            title = mContext.getResources().getString(titleId);
        }
        if (messageId != 0) {
            message = mContext.getResources().getString(messageId);
        }
        showDialog(mContext, dialogType,title, message, hasCancleBtn, onCancleBtnClickListener, mOnKeyListener);
        return mProgressDialog;
    }

    private static void showDialog(Activity mContext,int dialogType,
            String title, String message, boolean hasCancleBtn,
            android.view.View.OnClickListener onCancleBtnClickListener, DialogInterface.OnKeyListener mOnKeyListener) {
    	
    	// Nothing is built for an activity that is finishing; the caller then gets back whatever
    	// shared dialog already existed, possibly null.
    	if(mContext.isFinishing()){
    		return;
    	}
    	//没有对话框、原对话框未在显示或属于其他activity时，关闭原对话框并新建
        if (mProgressDialog == null || 
        		(mProgressDialog != null 
        		&& !mProgressDialog.isShowing() || 
        		!mProgressDialog.getContext().getClass().getName().equals(mContext.getClass().getName()))) {
        		
        	// The old dialog is dismissed and the field cleared before its replacement is created,
        	// so at most one shared dialog exists.
        	if (mProgressDialog != null) {
        		dismissDialog();
        	}

        	mProgressDialog = new ProgressDialog(mContext);
        	mProgressDialog.setCanceledOnTouchOutside(false);
        	// The key listener is attached only when a new dialog is made; a reused dialog keeps
        	// the listener from the call that created it.
        	mProgressDialog.setOnKeyListener(mOnKeyListener);
        }

        // A new layout is inflated on every call and set as the content below, replacing whatever
        // a reused dialog was showing.
        LayoutInflater inflater = mContext.getLayoutInflater();
        ProgressBar mProgressBar=null;
        
        View layout;
        // The radial layout ignores title, message and cancel button; the widget starts at 0 and
        // takes no touches, so only setProgress moves it.
        if (dialogType == DIALOG_TYPE_RADIAL_PROGRESS) {
        	layout = inflater.inflate(R.layout.progress_dialog, null);
        	mView = (RadialProgressWidget) layout.findViewById(R.id.radial_progress);
        	mView.setTouchEnabled(false);
        	mView.setCurrentValue(0);
        }else{
        	layout = inflater.inflate(R.layout.dialog, null);   
	        if (title != null) {
	            TextView mDialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
	            mDialogTitle.setText(title);
	            mDialogTitle.setVisibility(View.VISIBLE);
	        }
        	// mProgressBar is assigned only in this branch and stays null for the radial type; the
        	// switch below touches it only for the normal and error types.
        	mProgressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
            TextView mDialogMessage = (TextView) layout.findViewById(R.id.dialog_message);
            if (message != null) {
                mDialogMessage.setText(message);
            }
            
            if (hasCancleBtn) {
                Button mCancle = (Button) layout.findViewById(R.id.dialog_cancle);
                //如果传入自定义的取消事件，则实现自定义的处理方式，否则执行默认处理方式
                if (onCancleBtnClickListener != null) {
                    mCancle.setOnClickListener(onCancleBtnClickListener);
                } else {
                    mCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    });
                }
            }
        }
        // DIALOG_TYPE_PROGRESS matches no case and keeps the layout's own indeterminate drawable.
        switch (dialogType) {
        case DIALOG_TYPE_NORMAL:
        	mProgressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.dialog_msg));
        	break;
        case DIALOG_TYPE_ERROR:
        	mProgressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.exception));
        	break;
        }

        mProgressDialog.show();
        mProgressDialog.setContentView(layout);

    }
    
    public static void setProgress(int pro){
    	// A radial dialog must have been shown first, because mView is assigned only there;
    	// invalidate makes the widget redraw with the new value.
    	mView.setCurrentValue(pro);
    	mView.invalidate();
    }

    /**
     * 关闭对话框
     */
    public static void dismissDialog() {
        // Does nothing when no dialog exists, and clears the reference even when the dialog was
        // not showing, so the next showDialog builds a new one.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
        		mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }
    
    /**
     * 显示自定义的对话框
     * 
     * @param ctx Context
     * @param titleText 标题，为null时不显示标题
     * @param contentView 内容视图
     * @param okText 确定按钮文字，为null时不显示确定按钮
     * @param okListener 确定按钮点击监听
     * @param cancelText 取消按钮文字，为null时不显示取消按钮
     * @param cancelListener 取消按钮点击监听
     */
    public static AlertDialog showDialog(Context ctx,
            String titleText,View contentView,
            String okText,OnButtonClickListener okListener,
            String cancelText,OnButtonClickListener cancelListener){
    	// Builds a new AlertDialog on each call and leaves the shared ProgressDialog untouched.
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	
    	AlertDialog dialog = builder.create();
    	View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
    		.inflate(R.layout.msg_dialog_layout, null);
    	View titleView=view.findViewById(R.id.title);
    	TextView textviewTitle=(TextView)view.findViewById(R.id.textview_title);
    	if(titleText!=null){
    		titleView.setVisibility(View.VISIBLE);
    		textviewTitle.setText(titleText);
    	}else{
    		titleView.setVisibility(View.GONE);
    	}
    	if(contentView!=null){
    		LinearLayout content=(LinearLayout)view.findViewById(R.id.content);
    		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    		content.addView(contentView,lp);
    	}

    	Button btnOk=(Button)view.findViewById(R.id.btn_ok);
    	if(okText!=null){
    		btnOk.setText(okText);
    	}else{
    		btnOk.setText(ctx.getResources().getString(R.string.confirm));
    	}
    	btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A null listener or a true result closes the dialog; false keeps it on screen.
				boolean toDismiss=true;
				if(okListener!=null){
					toDismiss=okListener.onClick(dialog);
				}
				if(toDismiss){
					dialog.dismiss();
				}
			}
		});
    	
    	Button btnCancel=(Button)view.findViewById(R.id.btn_cancel);
    	if(cancelText!=null){
    		btnCancel.setText(cancelText);
    	}else{
    		btnCancel.setText(ctx.getResources().getString(R.string.cancle));
    	}
    	btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean toDismiss=true;
				if(cancelListener!=null){
					toDismiss=cancelListener.onClick(dialog);
				}
				if(toDismiss){
					dialog.dismiss();
				}
			}
		});
    	// Both texts null hides the whole button bar; one null hides the divider and that button,
    	// so passing only okText shows a single OK button without a divider.
    	if(okText==null && cancelText==null){
    		view.findViewById(R.id.buttons).setVisibility(View.GONE);
    	}
    	if(okText==null || cancelText==null){
    		view.findViewById(R.id.btn_divider).setVisibility(View.GONE);
    	}
    	if(okText==null){
    		btnOk.setVisibility(View.GONE);
    	}
    	if(cancelText==null){
    		btnCancel.setVisibility(View.GONE);
    	}
    	
    	// Zero spacing lets the custom layout fill the dialog, and setCancelable(false) stops the
    	// back key from closing it, leaving the buttons as the way out.
    	dialog.setView(view,0,0,0,0);
    	dialog.setCancelable(false);
    	dialog.show();
    	return dialog;
    }

    public interface OnButtonClickListener{
    	/**
    	 * 处理Button的点击
    	 * @return 是否关闭Dialog,true:关闭,false:仍然显示
    	 */
    	boolean onClick(AlertDialog dialog);
    }
}
