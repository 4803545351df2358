/*
 * Runs a short survey as a chain of Android dialogs and posts the answers. Questions come from a
 * JSON object or from addQuestion; showQuestion then asks for consent, showNext shows each
 * question as a choice list, and onClick records the picked position. Choices ending in [请说明]
 * first open a text box for a remark. After the last question, sendResult hands the id and the
 * accumulated answers to the HttpConnect given to showQuestion.
 */
package com.lorrelix.android.tfms.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrelix.android.http.HttpConnect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireCreator implements DialogInterface.OnClickListener
{
	/**
	 * Answers are stored in result as "position|", or "position-_-_-remark|" when a remark is
	 * given; both separators are stripped from typed remarks.
	 */
	static final String ANSWER_SEPTOR = "|";
	static final String REMARK_SEPTOR = "-_-_-";
	
	HttpConnect conn;
	
	
	Context context;
	
	String result = "";
	
	List<CharSequence> titleList = new ArrayList<CharSequence>();
	List<CharSequence[]> chooseList = new ArrayList<CharSequence[]>();
	
	boolean looping = true;
	
	
	
	String name = "";
	
	/**
	 * -1 means no questionnaire, and showQuestion shows nothing while the id is still -1.
	 */
	int questionId = -1;
	
	/**
	 * Position of the next question to show; showNext increments it right after showing, so the
	 * question on screen is at index-1.
	 */
	int index = 0;
	
	public QuestionnaireCreator(int id,String name){
		this.questionId = id;
		this.name = name;
	}
	
	/**
	 * Reads ID, NAME and a DATA array of objects holding TITLE and ANSWER_DATA, skipping entries
	 * with an empty title or answer. The answer string is split on a literal pipe; the bracket
	 * class is needed because a bare | in a regex means alternation, so "Yes|No|Other" becomes
	 * three choices.
	 */
	public QuestionnaireCreator(JSONObject data)
	{
		questionId = data.optInt("ID",-1);
		name = data.optString("NAME","");
		
		JSONArray itemdata = data.optJSONArray("DATA");
		if(itemdata !=null){
			for(int i=0; i<itemdata.length(); i++)
			{
				JSONObject obj = itemdata.optJSONObject(i);
				if(obj !=null)
				{
					String title = obj.optString("TITLE","");
					String answer = obj.optString("ANSWER_DATA","");
					if(title.length() > 0 && answer.length() >0 ){
						addQuestion(title,answer.split("[|]"));
					}
				}
			}
		}
		
	}
	
	
	public void addQuestion(CharSequence title,CharSequence[] chooses){
		titleList.add(title);
		chooseList.add(chooses);
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setQuestionId(int id){
		this.questionId = id;
	}
	
	public void showQuestion(Context context,HttpConnect conn)
	{
		this.context = context;
		this.conn = conn;
		if(questionId !=-1 && titleList.size() !=0 ){
			new AlertDialog.Builder(context)
			.setTitle(name)
			.setMessage("感谢您参加随机问卷调查\n\n点击确定按钮参加调查,点击取消按钮跳过本次调查")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Starting resets index and result, so a repeated run begins at the first
					// question with no answers.
					index = 0;
					result = "";
					showNext();
				}
			}).setNegativeButton("取消", null)
			.create().show();
		}
	}
	
	private void showNext()
	{
		
		CharSequence[] chooses = chooseList.get(index);
		CharSequence title = titleList.get(index);
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setItems(chooses, this).create().show();
		
		// show() returns before the user picks, so incrementing here means the later onClick finds
		// this question at index-1.
		index ++;
	}
	
	private void sendResult(){
		conn.addParams("question_id",questionId);
		conn.addParams("result",result);
		conn.start();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// List items report their position, zero or above; negative values come from dialog
		// buttons and are ignored.
		if(which >=0){
			CharSequence choose = chooseList.get(index-1)[which];
			CharSequence title = titleList.get(index-1);
			
			if(choose.toString().endsWith("[请说明]")){
				showRemarkInputView(title,choose,which);
			}else{
				// In a two-question survey, answering 2 and then 0 gives result "2|0|", and the
				// second answer triggers sendResult.
				result +=which + ANSWER_SEPTOR;
				if(index<titleList.size()){
					showNext();
				}else{
					sendResult();
				}	
			}
		}
	}
	
	
	private void showRemarkInputView(CharSequence title,CharSequence choose,final int which)
	{
		final EditText txt = new EditText(context);
		
		txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		

		txt.setLines(3);
		txt.setGravity(Gravity.TOP);
		txt.setHint("请在此填写内容...");
		
		
		// The dialog cannot be cancelled and has only a confirm button, so the survey continues
		// only through this handler.
		new AlertDialog.Builder(context)
		.setTitle(title+"\n"+choose)
			.setView(txt).setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int w) {
					// Separators are replaced with spaces so typed text cannot add fields: the
					// remark "a|b" on choice 3 appends "3-_-_-a b|".
					String info = txt.getText().toString().replace(ANSWER_SEPTOR, " ").replace(REMARK_SEPTOR, " ");
					result += which + REMARK_SEPTOR + info + ANSWER_SEPTOR;
					if(index<titleList.size()){
						showNext();
					}else{
						sendResult();
					}
				}
			}).create().show();
	}
	
	
	
	
}
