/*
 * Bottom-anchored input dialog for writing a comment or a reply on a blog post, with an emoticon
 * panel that takes turns with the soft keyboard. show(Blog, Comment) stores the target, sets the
 * hint and posts ShowSoftInputTask. The send button hands the text, blog and comment to
 * NotifySendCmtListener and clears the field. Taps on the edit box and on the face button switch
 * between the keyboard and the FaceLayout panel, whose item clicks arrive through onClick(boolean,
 * String), and dismissal resets the panel.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FaceAdapter;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.Comment;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.task.ShowSoftInputTask;

public class CommentDialog extends Dialog implements FaceAdapter.OnFaceItemClickListener,View.OnClickListener,DialogInterface.OnDismissListener {

	private EditText editText;
	private TextView faceText;
	private FrameLayout frameLayout;
	private ShowSoftInputTask showSoftInputTask;
	private NotifySendCmtListener listener;
	/**
	 * One reused DEL key-down event, replayed on the edit box when the panel's delete item is
	 * tapped.
	 */
	private KeyEvent event;
	private Blog blog;
	private Comment comment;
	
	/**
	 * Delay in milliseconds used for every post of showSoftInputTask in this class.
	 */
	public static final long intervalTime = 100;
	

	public CommentDialog(Context context, NotifySendCmtListener listener) {
		super(context, R.style.blog_comment_dialog_style);
		this.listener = listener;
		event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		getWindow().setGravity(Gravity.BOTTOM);
		View contentView = LayoutInflater.from(context).inflate(R.layout.send_comment_layout, null);
		//侦听评论
		contentView.findViewById(R.id.common_send_id).setOnClickListener(this);
		
		//编辑框
		editText = (EditText) contentView.findViewById(R.id.common_edit_text_id);
		editText.setOnClickListener(this);
		editText.setHint(R.string.text_comment);
		
		//表情
		faceText = (TextView) contentView.findViewById(R.id.face_text_id);
		faceText.setOnClickListener(this);
		
		//表情包
		frameLayout = (FrameLayout) contentView.findViewById(R.id.common_container_layout_id);
		// FaceLayout is given this dialog as its item listener, so emoticon taps come back to
		// onClick(boolean, String).
		frameLayout.addView(new FaceLayout(context, this));
		
		//默认隐藏表情包
		frameLayout.setVisibility(View.GONE);
		//显示键盘的工具
		showSoftInputTask = new ShowSoftInputTask(editText);
		
		setOnDismissListener(this);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		container.addView(contentView);
		setContentView(container);
		// After the content is set, the window width is forced to MATCH_PARENT so the input bar
		// spans the screen.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_send_id:
			// Empty text shows a toast and keeps the dialog open; the text is only sent, cleared
			// and the dialog dismissed when a listener is set.
			if(TextUtils.isEmpty(editText.getText()))
				Toast.makeText(getContext(), "随便写点东西吧", Toast.LENGTH_SHORT).show();
			else if(listener != null){
				listener.send(editText.getText(),blog,comment);
				editText.setText("");
				dismiss();
			}
			break;
		case R.id.common_edit_text_id:
			frameLayout.setVisibility(View.GONE);
			// Tapping the edit box closes the emoticon panel, marks the face button unselected and
			// brings the keyboard back after the delay.
			v.postDelayed(showSoftInputTask, intervalTime);
			faceText.setSelected(false);
			break;
		case R.id.face_text_id:
			// faceText's selected flag tracks whether the panel is open: unselected means open the
			// panel and hide the keyboard, selected means close it and reshow the keyboard. The
			// flag is flipped last, so the checks above read the old state.
			frameLayout.setVisibility(v.isSelected() ? View.GONE : View.VISIBLE);
			if(!v.isSelected())
				((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			else
				v.postDelayed(showSoftInputTask, intervalTime);
			faceText.setSelected(!faceText.isSelected());
			break;
		}
	}
	
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		frameLayout.setVisibility(View.GONE);
		faceText.setSelected(false);
	}

	
	public interface NotifySendCmtListener{
		/**
		 * 发送评论
		 * @param cmtText
		 * @param blog
		 * @param comment 如果此值非空则表示是回复评论
		 */
		void send(CharSequence cmtText,Blog blog,Comment comment);
	}

	@Override
	public void onClick(boolean isLast, String charSequence) {
		// isLast marks the panel's delete item: ordinary items insert their face text into the
		// edit box, while the delete item replays a DEL key press on it.
		if(!isLast) {
			FaceResource.changeTextToFace(getContext(), editText, charSequence);
		}else {
			editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
		
	}

	
	/**
	 * A null blog is ignored. A non-null comment means a reply, shown as the hint 回复：name; blog
	 * and comment stay stored until the next show and are what send receives.
	 */
	public void show(Blog blog,Comment comment) {
		if(blog == null)  
			return;
		this.blog = blog;
		this.comment = comment;
		show();
		editText.setHint(comment == null ? "评论" : String.format("回复：%s", comment.getUserName()));
		getContentView().postDelayed(showSoftInputTask, intervalTime);
	}
	
	/**
	 * Both lookups depend on send_comment_layout containing common_linear_layout_id; the height
	 * reads 0 until the dialog has been laid out.
	 */
	public int getViewHeight() {
		return findViewById(R.id.common_linear_layout_id).getHeight();
	}
	
	public View getContentView() {
		return findViewById(R.id.common_linear_layout_id);
	}
}
