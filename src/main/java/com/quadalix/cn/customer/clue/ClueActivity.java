/*
 * Shows a list of clues with title, status and sort drop-down menus, pull-to-refresh on the list,
 * and a search panel that slides in over it. The activity wires views and relays events: one
 * ClueListener receives clicks, row taps, menu choices, refresh, text and animation callbacks and
 * passes them to ClueLogic. The protected on* methods are the hooks that update texts, refresh
 * both adapters and end the refresh. Search opens in a fixed order: the clue layout slides up, and
 * the end of that animation inflates or reveals the panel. Closing hides the panel first and then
 * slides the layout back. The flags isHeadLoading and isSearch are shared by these paths: the
 * first blocks search during a refresh, the second routes the back key.
 */
package com.quadalix.cn.customer.clue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class ClueActivity extends MyActivity{

    private TextView data_no_ret, clue_title_text, clue_status_text, clue_sort_text;
    private ImageView clue_status_image, clue_sort_img;
    private CustomListView clue_data_list;

    private ClueAdapter mAdapter;
    private ClueLogic mLogic;
    private ClueListener listener;

    private MenuSift statusMenu, siftMenu;
    private MenuSift titleMenu;
    private LinearLayout clue_layout;

    /**
     * isHeadLoading is true from onHeadLoading until onRefreshComplete; while set, the empty tip
     * stays hidden and onShowTopAnimation does nothing. isSearch is set when the slide-up starts
     * and cleared by the return slide, so the back key closes search instead of leaving.
     */
    private boolean isHeadLoading, isSearch;
    /**
     * mView is the inflated root, which search-row taps use to hide the keyboard; search_layout
     * stays null until the first search is opened.
     */
    private View mView, search_layout;

    /**
     * The search panel is inflated from this stub on first use, so every search_* field and
     * mSearchAdapter below is null until then; onShowVisibility and onNotifySearchDataSetChanged
     * check for that.
     */
    private ViewStub search_stub;
    private EditText search_edit;
    private ClueAdapterSearch mSearchAdapter;
    private ListView search_data_list;
    private TextView search_null_text;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The layout is inflated by hand rather than by id so the root view can be kept in mView.
        mView = View.inflate( this, R.layout.activity_clue, null );
        setContentView( mView );
        init();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Results, including the one from CreateClueActivity started with request code 1, are
        // handed to the logic after super has run.
        mLogic.onActivityResult( requestCode , resultCode, data );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        boolean result;
        // Back while search is showing closes the panel and slides the list back; super is
        // skipped, so the default back handling does not run for this press.
        if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
            onGoneSearchLayout();
            onReturnAnimation();
            result = false;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onRestart() {
        mLogic.onRestart();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The logic is torn down before super.onDestroy; ClueEditActivity uses the same order.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * Order matters: views are looked up first, then the shared listener, then ClueLogic, which
     * the adapter and all three menus need when they are built. Data is initialised last, before
     * the list's head refresh is started.
     */
    private void init(){

        data_no_ret = (TextView) findViewById( R.id.data_no_ret );
        clue_title_text = (TextView) findViewById( R.id.clue_title_text );
        clue_status_text = (TextView) findViewById( R.id.clue_status_text );
        clue_status_image = (ImageView) findViewById( R.id.clue_status_image );
        clue_sort_text = (TextView) findViewById( R.id.clue_sort_text );
        clue_sort_img = (ImageView) findViewById( R.id.clue_sort_image );
        clue_data_list = (CustomListView) findViewById( R.id.data_list );

        RelativeLayout title_layout = (RelativeLayout) findViewById( R.id.title_layout );
        LinearLayout top_layout = (LinearLayout) findViewById( R.id.top_layout );
        ImageView bg_image = (ImageView) findViewById( R.id.bg_image );
        this.clue_layout = (LinearLayout) findViewById( R.id.clue_layout );

        this.search_stub = (ViewStub) mView.findViewById(R.id.search_stub);

        // A single listener serves every widget here and the search panel added later, so its
        // callbacks tell sources apart by view id or menu tag.
        listener = new ClueListener();

        findViewById( R.id.back_image ).setOnClickListener( listener );
        findViewById( R.id.menu_image ).setOnClickListener( listener );
        findViewById( R.id.clue_title_layout ).setOnClickListener( listener );

        findViewById( R.id.clue_status_layout ).setOnClickListener( listener );
        findViewById( R.id.clue_sort_layout ).setOnClickListener( listener );
        findViewById( R.id.clue_search_layout ).setOnClickListener( listener );
        clue_data_list.setOnItemClickListener( listener );
        clue_data_list.setOnRefreshListner( listener );

        // The logic must exist before the adapter and the menus, whose constructors read its sift
        // lists and comparator.
        mLogic = new ClueLogic( this );

        mAdapter = new ClueAdapter( this, mLogic );
        clue_data_list.setAdapter( mAdapter );
        // A transparent selector removes the default highlight on tapped rows.
        clue_data_list.setSelector( new ColorDrawable(0) );

        // Each MenuSift is given a tag string that the listener compares later, so the tags here
        // and in OnSiftMenuSeletcted, OnSiftMenuOpen and OnSiftMenuClose must match exactly;
        // "softMenu" is the tag of the sort menu.
        statusMenu = new MenuSift( this, top_layout, bg_image,
                clue_status_image, mLogic.getClue_status_sift(),
                listener, "statusMenu", null );

        siftMenu = new MenuSift( this, top_layout, bg_image,
                clue_sort_img, mLogic.getComparator(),
                listener, "softMenu", null );

        // The title menu gets the extra search list only when isCrmManage is true; otherwise it
        // gets null.
        titleMenu = new MenuSift( this, title_layout, bg_image,
                (ImageView) findViewById( R.id.clue_title_image ), mLogic.getClueSift(),
                listener, "titleMenu", mLogic.isCrmManage() ? mLogic.getClueSearchSift() : null );

        mLogic.initData();

        clue_data_list.onRefreshHeadView( true );

    }

    protected void onUpdateText( String[] businessShowArr ){
        titleMenu.updateText( businessShowArr );
    }

    /**
     * The tip shows only when no head refresh is running and the adapter is empty. For example,
     * with 0 rows during a refresh it stays hidden. onRefreshComplete does not re-check it, so the
     * tip appears at the next onNotifyDataSetChanged.
     */
    private void showNoTips(){
        if( !isHeadLoading && mAdapter.getCount() <= 0 ){
            data_no_ret.setVisibility( View.VISIBLE );
        }else{
            data_no_ret.setVisibility( View.GONE );
        }
    }

    protected void onShowTitle( String title ){
        clue_title_text.setText( title );
    }

    protected void onShowStatus( String status ){
        clue_status_text.setText( status );
    }

    protected void onShowSort( int sortResId ){
        clue_sort_text.setText( sortResId );
    }

    /**
     * The empty tip is re-evaluated after every data change, using the adapter's new count.
     */
    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
        showNoTips();
    }

    protected void onRefreshComplete(){
        // Clearing the flag lets the search slide-up and the empty tip work again.
        isHeadLoading = false;
        clue_data_list.onRefreshComplete();
    }

    /**
     * The first call inflates the stub and wires the panel's listeners; later calls only make it
     * visible again. Either way, the search is then reset with an empty query, the field is
     * focused and the keyboard is shown.
     */
    private void onShowSearchLayout() {
        if (search_layout != null) {
            search_layout.setVisibility(View.VISIBLE);
        }else{
            // A ViewStub can be inflated only once and is then replaced in the hierarchy, which is
            // why the result is kept in search_layout and reused.
            search_layout = search_stub.inflate();
            search_layout.findViewById( R.id.cancel_text ).setOnClickListener( listener );
            search_edit = (EditText) search_layout.findViewById( R.id.search_edit );
            search_data_list = (ListView) search_layout.findViewById( R.id.search_data_list );
            search_null_text = (TextView) search_layout.findViewById( R.id.search_null_text );

            search_edit.addTextChangedListener( listener );
            search_layout.setOnClickListener( listener );

            mSearchAdapter = new ClueAdapterSearch( this, mLogic);
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener( listener );
        }

        // search_edit is non-null here because one of the branches above has just ensured the
        // panel exists.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    protected void onShowVisibility( int visibility ){
        if(search_null_text != null){
            search_null_text.setVisibility( visibility );
        }
    }

    protected void onNotifySearchDataSetChanged(){
        if(mSearchAdapter != null){
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    private void showSoftInput(){
        AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
    }

    private void hideSoftInput(){
        AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
    }

    /**
     * Slides clue_layout up by 44 dp over 200 ms, and fillAfter keeps it there. The listener is
     * attached right after the start call, before the next frame, and its onAnimationEnd opens the
     * panel. isSearch is set at once, so a back press during the slide already returns.
     */
    public void onShowTopAnimation(){
        if(!isHeadLoading){
            Animation mCustomAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
            mCustomAnimation.setDuration(200);
            mCustomAnimation.setFillAfter(true);
            clue_layout.startAnimation(mCustomAnimation);
            mCustomAnimation.setAnimationListener( listener );
            isSearch = true;
        }
    }

    public void onReturnAnimation(){
        // Reverses the slide, from -44 dp back to 0. No listener is attached, so nothing runs when
        // it ends.
        Animation mCustomAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
        mCustomAnimation.setDuration(200);
        mCustomAnimation.setFillAfter(true);
        clue_layout.startAnimation(mCustomAnimation);
        isSearch = false;
    }

    /**
     * Does nothing if search was never opened. Clearing the text fires onTextChanged, which reruns
     * the search with an empty string.
     */
    private void onGoneSearchLayout(){
        if (search_layout != null) {
            search_layout.setVisibility(View.GONE);
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    /**
     * Callbacks from different widgets arrive here and are split by view id or menu tag; only the
     * listed ids and tags have an effect.
     */
    private class ClueListener implements View.OnClickListener, AdapterView.OnItemClickListener,
            OnMenuSiftListener, OnRefreshListner, TextWatcher, Animation.AnimationListener {

        @Override
        public void onClick(View v) {
            switch( v.getId() ){
                case R.id.back_image:
                    ClueActivity.this.finish();
                    break;
                case R.id.cancel_text:
                    onGoneSearchLayout();
                    onReturnAnimation();
                    break;
                case R.id.clue_title_layout:
                    // Each menu is opened with the current choice from the logic, so the selected
                    // entry is marked.
                    titleMenu.showMenu( mLogic.getScreenType() );
                    break;
                case R.id.menu_image:
                    startActivityForResult( new Intent( ClueActivity.this, CreateClueActivity.class ) ,1 );
                    break;
                case R.id.clue_status_layout:
                    statusMenu.showMenu( mLogic.getStatus() );
                    break;
                case R.id.clue_sort_layout:
                    siftMenu.showMenu( mLogic.getSeletctedType() );
                    break;
                case R.id.clue_search_layout:
                    onShowTopAnimation();
                    break;
            }
        }

        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
            // Both lists share this listener, so the parent's id tells them apart.
            switch( parent.getId() ){
                case R.id.data_list:
                    // the main list has a refresh header at position 0
                    mLogic.onItemClick( position - 1 );
                    break;
                case R.id.search_data_list:
                    // The keyboard is hidden at once, but closing the panel and sliding back are
                    // posted 300 ms later on the list after the logic handles the tap.
                    AndroidSystem.getIntent().onHideInputKeyboard(ClueActivity.this, mView);
                    mLogic.onSearchItemClick( position );
                    parent.postDelayed(new Runnable() {
                        public void run() {
                            onGoneSearchLayout();
                            onReturnAnimation();
                        }
                    }, 300 );
                    break;
            }
        }

        /**
         * Menu choices are routed by tag; "softMenu" is the sort menu. The index is the position
         * chosen in that menu.
         */
        @Override
        public void OnSiftMenuSeletcted( String menuTag, int index ) {
            if(menuTag.equals( "softMenu" )){
                mLogic.onSiftSeletcted( index );
            } else if(menuTag.equals( "titleMenu" )){
                mLogic.onSiftTitle( index );
            } else if(menuTag.equals( "statusMenu" )){
                mLogic.onSiftStatus( index );
            }
        }

        @Override
        public void OnSiftMenuSearchSeletcted( String menuTag, int index ) {
            if(menuTag.equals( "titleMenu" )){
                mLogic.onSiftTitleSearch( index );
            }
        }

        /**
         * Closing a menu restores grey text and a grey triangle; the title menu has no branch
         * here, so its look is left alone.
         */
        @Override
        public void OnSiftMenuClose( String menuTag ) {
            if(menuTag.equals( "softMenu" )){
                clue_sort_text.setTextColor( getResources().getColor( R.color.text_787878 ) );
                clue_sort_text.setCompoundDrawablesWithIntrinsicBounds( R.drawable.sort_logo, 0, 0, 0 );
                clue_sort_img.setImageResource( R.drawable.triangle_gray );
            }else if(menuTag.equals( "statusMenu" )){
                clue_status_text.setTextColor( getResources().getColor( R.color.text_787878 ) );
                clue_status_image.setImageResource( R.drawable.triangle_gray );
            }
        }

        /**
         * Opening a menu marks the sort or status header blue, the counterpart of OnSiftMenuClose.
         */
        @Override
        public void OnSiftMenuOpen( String menuTag ) {
            if(menuTag.equals( "softMenu" )){
                clue_sort_text.setTextColor( getResources().getColor( R.color.text_129cff ) );
                clue_sort_text.setCompoundDrawablesWithIntrinsicBounds( R.drawable.sort_logo2, 0, 0, 0 );
                clue_sort_img.setImageResource( R.drawable.triangle_blue );
            }else if(menuTag.equals( "statusMenu" )){
                clue_status_text.setTextColor( getResources().getColor( R.color.text_129cff ) );
                clue_status_image.setImageResource( R.drawable.triangle_blue );
            }
        }

        @Override
        public void onHeadLoading( boolean hasMore ) {
            // The flag is set before the logic loads, so showNoTips keeps the tip hidden
            // meanwhile; hasMore is not used.
            isHeadLoading = true;
            mLogic.onHeadLoading();
        }

        @Override
        public boolean onFootComplete() {
            // Only the head refresh is handled here; the footer callbacks return false or do
            // nothing.
            return false;
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit reruns the search with the field's whole current text, not just the
            // changed part.
            mLogic.onSearchList( s.toString() );
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the slide-up from onShowTopAnimation carries this listener, so its end is the
            // moment the search panel is shown.
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

}
