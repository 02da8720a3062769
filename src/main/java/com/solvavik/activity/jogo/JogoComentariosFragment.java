/*
 * Shows the comments for one game and lets a logged-in user post a new one. onActivityCreated
 * checks login: a logged-in user gets loadComments, anyone else gets the not-logged panel, whose
 * button runs the login and loads on success. Loading and posting each start a background task
 * with this fragment as the CommentsListener, and the tasks answer through onCommentsLoaded and
 * onCommentPosted. Those callbacks switch between the loading, empty, not-logged and content
 * views. A successful post reloads the whole list.
 */
package com.solvavik.activity.jogo;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.helper.ActivityResultHandler;
import com.solvavik.listeners.CommentsListener;
import com.solvavik.listeners.LoginCallback;
import com.solvavik.models.Comment;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.tasks.CommentPostTask;
import com.solvavik.tasks.CommentsTask;
import com.solvavik.utils.GeneralUtils;

import java.util.List;

public class JogoComentariosFragment extends Fragment implements CommentsListener {

	private static final String LOG_TAG = JogoComentariosFragment.class.getSimpleName();
	
	/**
	 * Kept per fragment in its arguments, so a fragment the system makes again gets them back.
	 */
	private String jogoId;
	/**
	 * Passed unchanged to both the load and the post task; how it filters the comments is decided
	 * inside those tasks.
	 */
	private boolean showOwnOnly = false;
	
    /**
     * Each new load or post replaces these references, so onDestroy can cancel only the most
     * recent task of each kind.
     */
    private CommentsTask loadTask;
    private CommentPostTask postTask;
    /**
     * Rebuilt from scratch on every load that returns at least one comment.
     */
    private JogoComentariosAdapter adapter;

    /**
     * The game id and flag go in the arguments, which onCreateView reads before anything loads or
     * posts.
     */
    public static JogoComentariosFragment newInstance(String id, boolean ownOnly) {
    	Log.d(LOG_TAG, "Creating instance..");
    	JogoComentariosFragment fragment = new JogoComentariosFragment();
    	Bundle args = new Bundle();
    	args.putString("jogo_id", id);
    	args.putBoolean("show_own_only", ownOnly);
    	fragment.setArguments(args);
        return fragment;
    }
    
    public JogoComentariosFragment() {
        // Required empty public constructor
    }

    /**
     * Hides with INVISIBLE rather than GONE, so hidden views keep their space in the layout. It
     * does nothing before the view exists or when the id is not in the layout.
     */
    private void setViewVisibility(int resId, boolean visible) {
    	View fragmentView = getView();
    	if(fragmentView != null) {
    		View view = fragmentView.findViewById(resId);
    		if(view != null) {
    			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    		}
    	}
    }
    
    /**
     * Leaves only the spinner visible until onCommentsLoaded swaps the views back.
     */
    private void loadComments() {
    	setViewVisibility(R.id.jogo_comentario_loading, true);
    	setViewVisibility(R.id.jogo_comentario_empty, false);
    	setViewVisibility(R.id.jogo_comentario_not_logged, false);
    	setViewVisibility(R.id.jogo_comentario_content, false);
    	
    	loadTask = new CommentsTask(this, jogoId, showOwnOnly);
    	// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting on
    	// the default serial executor.
    	loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	jogoId = getArguments().getString("jogo_id");
    	showOwnOnly = getArguments().getBoolean("show_own_only");
    	Activity activity = getActivity();
    	if(activity != null && !activity.isFinishing())
    		((KnApplication)activity.getApplication()).logEvent(getActivity(), "JogoComentarios");
    	
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_jogo_comentarios, container, false);

        View notLoggedBtn = view.findViewById(R.id.jogo_comentario_not_logged_btn);
        if(notLoggedBtn != null) {
        	notLoggedBtn.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				// On success the list loads at once, and loadComments also hides the
    				// not-logged panel. On failure only a toast is shown.
    				ActivityResultHandler.getInstance().login(getActivity(), new LoginCallback() {

    					@Override
    					public void onSuccess() {
    						loadComments();
    					}

    					@Override
    					public void onError() {
    						Toast.makeText(getActivity(), R.string.facebook_connect_error, Toast.LENGTH_SHORT).show();
    					}
    					
    				});
    			}
            	
            });
        }
        
        RecyclerView commentList = (RecyclerView)view.findViewById(R.id.jogo_comentario_list);
        if(commentList != null) {
	    	LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
	    	layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	    	commentList.setLayoutManager(layoutManager);
        }
        
    	// The send icon starts greyed with the disabled colour. The watcher below tints it with
    	// the accent colour while the box has text and turns it grey again when the box is
    	// emptied.
    	final ImageView insertImg = (ImageView)view.findViewById(R.id.jogo_comentario_insert_img);
    	if(insertImg != null) {
	    	insertImg.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.blackDisabled), PorterDuff.Mode.MULTIPLY);
	    	
	    	final EditText input = (EditText)view.findViewById(R.id.jogo_comentario_insert_edt);
	    	
	    	input.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(!TextUtils.isEmpty(s)) {
						int accentColor = AppPreferences.getAccentColor(KnApplication.getInstance());
						insertImg.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
					}
					else
						insertImg.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.blackDisabled), PorterDuff.Mode.MULTIPLY);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Nothing to do
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Nothing to do
				}
			});
	    	
	    	insertImg.setOnClickListener(new View.OnClickListener() {

	    		@Override
				public void onClick(View v) {
	    			// The text is read into the task before setText("") clears the box, so the
	    			// post carries what was typed.
	    			if(!TextUtils.isEmpty(input.getText().toString())) {
	    				postTask = new CommentPostTask(JogoComentariosFragment.this, input.getText().toString(), jogoId, showOwnOnly);
	    				postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    				
	    				// Stays disabled until onCommentPosted enables it again, which prevents a
	    				// second post while one is in flight.
	    				insertImg.setEnabled(false);
	    				input.setText("");
	    				
	    				GeneralUtils.hideKeyboard(getActivity(), input);
	    				
	    				Toast.makeText(getActivity(), R.string.jogo_comentario_enviando, Toast.LENGTH_SHORT).show();
	    			}
	    			else
	    				Toast.makeText(getActivity(), R.string.jogo_comentario_vazio, Toast.LENGTH_SHORT).show();
	    			
				}
	    		
	    	});
    	}
    	
        return view;
    }

	/**
	 * Called by CommentsTask with its result. The content view is shown in both branches; a null
	 * or empty list adds the empty message on top of it and keeps any earlier adapter.
	 */
	@Override
	public void onCommentsLoaded(List<Comment> comments) {
    	setViewVisibility(R.id.jogo_comentario_loading, false);
    	setViewVisibility(R.id.jogo_comentario_not_logged, false);
    	setViewVisibility(R.id.jogo_comentario_content, true);

    	if(comments != null && comments.size() > 0) {
        	adapter = new JogoComentariosAdapter(comments);
        	
        	View view = getView();
        	if(view != null) {
		        RecyclerView commentList = (RecyclerView)view.findViewById(R.id.jogo_comentario_list);
		        commentList.setAdapter(adapter);
		        // Scrolls to the last item, for example to position 4 when there are 5 comments.
		        commentList.scrollToPosition(comments.size()-1);
        	}
        	
        	Log.d(LOG_TAG, "onCommentsLoaded :  " + comments.size());
        	setViewVisibility(R.id.jogo_comentario_empty, false);
        	
    	}
    	else {
    		Log.d(LOG_TAG, "onCommentsLoaded NULL");
    		setViewVisibility(R.id.jogo_comentario_empty, true);
    	}
	}

	/**
	 * The icon is enabled again whether the post succeeded or not, so the user can retry after a
	 * failure.
	 */
	@Override
	public void onCommentPosted(boolean success) {
		View view = getView();
     	if(view != null) {
     		View insertImg = view.findViewById(R.id.jogo_comentario_insert_img);
     		if(insertImg != null)
     			insertImg.setEnabled(true);
     	}
     	
     	Toast.makeText(getActivity(), success ? R.string.jogo_comentario_enviado : R.string.jogo_comentario_falha_ao_enviar, Toast.LENGTH_SHORT).show();
     	
		// Only a successful post reloads, so a new comment appears after the server has accepted
		// it.
		if(success)
			loadComments();
		
		Log.d(LOG_TAG, "onCommentPosted : " + success);
	}

    /**
     * Leaving the screen cancels a load or post in flight, so neither calls back into this
     * fragment.
     */
    @Override
    public void onDestroy() {
    	if(loadTask != null)
    		loadTask.cancel(true);
    	if(postTask != null)
    		postTask.cancel(true);
    	super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// The views made in onCreateView exist by this point, so setViewVisibility can find them.
    	super.onActivityCreated(savedInstanceState);
    	
    	Log.d(LOG_TAG, "onActivityCreated..");

    	if(ActivityResultHandler.getInstance().isLoggedIn()) {
    		loadComments();
    	}
    	else
    		setViewVisibility(R.id.jogo_comentario_not_logged, true);
    	
    }
    
}
