/*
 * Shows a forum account screen as two cards: one lists account actions that depend on sign-in
 * state and forum config, and the other links to forum-wide pages such as people and statistics.
 * When the activity is created, the fragment reads the module id argument, takes the account from
 * the shared session store, hides both card views and starts LoadCardsTask. Its background step
 * loads missing config and account data, signing in with stored credentials when needed. Its
 * post-execute step builds fresh cards, puts them into the views and fades out the progress bar.
 * The refresh item and a result with request code 111 run that task again, row taps start the
 * matching forum activity with the module id, and submitted searches open the search activity.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.BaseFragment;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.football.livescore.stream.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView listeners itself, so the menu's search view reports query submits and
 * closes straight to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Gives access to theme config, the forum session store and the credential store. It is set in
     * onCreate, so every later callback and inner class depends on onCreate having run first.
     */
    protected ApplicationContext appContext;
    /**
     * View that holds the ForumLinksCard. It is looked up in onActivityCreated and filled by
     * LoadCardsTask.
     */
    private CardViewNative forumCard;
    /**
     * Module id from the "ARG_MODULE_ID" argument. It is passed under the same key to every
     * activity this screen starts and used for every session store call.
     */
    protected long moduleId;
    /**
     * Looked up once in onActivityCreated. The menu and both cards read its sign-in state and
     * config each time they are built, and the sign-out dialog clears its user field directly.
     */
    private ForumAccount account;
    private CardViewNative accountCard;
    private SearchView searchView;
    /**
     * Latest load task. Refresh checks its status so a second load does not start while one is
     * running.
     */
    private LoadCardsTask loadTask;

    /**
     * Stays null until onCreateOptionsMenu runs. onQueryTextSubmit collapses it after launching a
     * search.
     */
    protected MenuItem searchMenuItem = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is never called, and neither the
        // refresh nor the search item appears.
        setHasOptionsMenu(true);
        // The cast requires the application object to be an ApplicationContext; otherwise a
        // ClassCastException is thrown here.
        appContext = (ApplicationContext) getActivity().getApplicationContext();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        // Only the exact string "DARK" picks the dark layout; any other value, including "dark" in
        // lower case, gives the light layout. The same test picks colors and row layouts in the
        // cards.
        if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
            rootView = inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            rootView = inflater.inflate(R.layout.forum_account_light, null);
        }

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getLong returns 0 when the key is missing, so a fragment created without this
        // argument would work with module id 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        account = appContext.forumSessionStore.getAccount(moduleId);

        // Both card views are found through the activity, which searches the whole window. This
        // needs the fragment's view to be attached and the ids to be unique there.
        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        // Both cards stay hidden until LoadCardsTask's post-execute step fills them and makes them
        // visible.
        accountCard.setVisibility(CardViewNative.GONE);

        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(CardViewNative.GONE);
        // Each activity creation starts a new load without checking loadTask, unlike the refresh
        // handler.
        loadTask = new LoadCardsTask();
        loadTask.execute(new Void[0]);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        // Get the SearchView and set the searchable configuration
        try {
            MenuItem mnuRefresh = menu.findItem(R.id.menu_refresh);
            searchMenuItem = menu.findItem(R.id.menu_search);
            // Search is offered only when the account permits guest search or is signed in, and
            // only when the host is MainActivity. For example, a guest on a forum without guest
            // search sees no search item, and neither does any other host activity.
            if (!(account.canGuestSearch() || account.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
                searchMenuItem.setVisible(false);
            } else {
                searchMenuItem.setVisible(true);
                // The cast assumes the menu resource declares a support SearchView as this item's
                // action view. A mismatch throws, which the outer catch logs.
                searchView = (SearchView) searchMenuItem.getActionView();

                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    // SearchableInfo is taken from the host activity's component, so the search
                    // view uses whatever searchable configuration that activity declares.
                    SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);

                    if (null != searchManager) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                // The icon set follows the action bar color. When getContrastColor returns white,
                // both icons are white; any other contrast color gives black icons.
                // Color.parseColor throws IllegalArgumentException on an unparsable string, and
                // the outer catch then logs it and leaves the icons unchanged.
                if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.theme.ActionBarBgColor)) == Color.WHITE) {
                    mnuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    mnuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Reload the cards unless a load is still running
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new LoadCardsTask();
                    loadTask.execute(new Void[0]);
                }
                break;

        }

        // Every item, including refresh, is also handed to the superclass, and its answer decides
        // whether the selection counts as consumed.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload here. The sign-in and sign-up rows start their
        // activities through the host activity with codes 3 and 7, so those results reach the host
        // activity.
        if (requestCode == 111) {
            loadTask = new LoadCardsTask();
            loadTask.execute(new Void[0]);
        }
    }

    @Override
    public final boolean onClose() {
        // Returning false lets the SearchView do its own close handling.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The search runs in a separate activity that receives the module id and the raw query
        // text.
        Intent searchIntent = new Intent(appContext, ForumSearchActivity.class);
        searchIntent.putExtra("ARG_MODULE_ID", moduleId);
        searchIntent.putExtra("ARG_SEARCH_QUERY", query);
        getActivity().startActivity(searchIntent);

        // Collapsing the action view puts the action bar back in its normal state for when the
        // user comes back from the search screen.
        searchMenuItem.collapseActionView();

        // Returning true marks the submit as handled, so the SearchView does not also send its
        // default search intent.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }

    /**
     * Ends the forum session off the main thread. It is started from the sign-out confirmation
     * dialog, and its post-execute step only calls isAdded inside a logged try block.
     */
    private final class SignOutTask extends BackgroundTask {
        private boolean hasAccount;

        @Override
        protected final void onPostExecute(Object result) {
            try {
                isAdded();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected final Object doInBackground() {
            // The session store's answer is kept in hasAccount and not read elsewhere in the shown
            // code.
            hasAccount = appContext.forumSessionStore.signOut(moduleId);

            // The shared token and cookies are cleared after signOut returns, whatever it
            // returned. Later requests through the session store then carry no session data.
            appContext.forumSessionStore.sessionToken = null;
            appContext.forumSessionStore.sessionCookies = null;

            return null;

        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {

        }
    }

    /**
     * List card of forum-wide links. LoadCardsTask builds a new one on each load and calls init(),
     * which drives the header, card and children overrides below.
     */
    public final class ForumLinksCard extends CardWithList {
        private List<CardWithList.ListObject> items;

        public ForumLinksCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            // avatarUrl is not assigned here, so setupInnerViewElements hides this header's icon
            // and shows only the title.
            ForumLinksHeader header = new ForumLinksHeader(mContext);
            header.mTitle = getString(R.string.forum);
            return header;
        }

        @Override
        protected final void initCard() {
            a(false);
        }

        @Override
        protected final List<CardWithList.ListObject> initChildren() {
            items = new ArrayList<CardWithList.ListObject>();

            // People link
            boolean canViewPeople = false;
            if (account.config != null && !account.isRestricted()) {
                if (account.config.guestMembersEnabled != null
                        && account.config.guestMembersEnabled.equals("1")
                        || account.isSignedIn()) {
                    canViewPeople = true;
                }
            }

            if (canViewPeople) {
                ForumLinkItem itemPeople = new ForumLinkItem(this);
                itemPeople.label = getString(R.string.people);
                itemPeople.key = "PEOPLE";
                itemPeople.iconResId = R.drawable.ic_group_grey600_48dp;
                items.add(itemPeople);
            }

            // Statistics link
            ForumLinkItem itemStatistics = new ForumLinkItem(this);
            itemStatistics.label = getString(R.string.statistics);
            itemStatistics.key = "STATISTICS";
            itemStatistics.iconResId = R.drawable.ic_view_list_grey600_18dp;
            items.add(itemStatistics);

            return items;
        }

        /**
         * Header for the forum card that shows an optional avatar and a title colored by theme. It
         * shares its layout with the account card's header.
         */
        public final class ForumLinksHeader extends CardHeader {
            public String avatarUrl;

            public ForumLinksHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

                    if (img != null) {

                        // A null or empty URL hides the image view, so no placeholder space is
                        // left.
                        if (TextUtils.isEmpty(avatarUrl)) {
                            img.setVisibility(View.GONE);
                        } else {
                            try {
                                // A Fresco controller is built for the URL with animation autoplay
                                // off. Passing the old controller lets Fresco reuse it when the
                                // header is set up again.
                                img.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(img.getController())
                                        .build());

                            } catch (Exception ex) {
                                // Errors such as a failure to build the image request are logged,
                                // and the title below is still set.
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    TextView title = (TextView) view.findViewById(R.id.card_header_title);

                    if (title != null) {
                        // mTitle comes from initCardHeader, and its color follows the same "DARK"
                        // test used for the layouts.
                        title.setText(mTitle);
                        if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        @Override
        public final View setupChildView(CardWithList.ListObject listObject, View view) {

            // The row ids must exist in both child layouts chosen by getChildLayoutId; a missing
            // id gives null and a NullPointerException below.
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView img = (ImageView) view.findViewById(R.id.icon);

            ForumLinkItem item = (ForumLinkItem) listObject;
            label.setText(item.label);
            // value is never assigned for these rows in the shown code, and TextView shows null as
            // empty text.
            value.setText(item.value);
            img.setImageResource(item.iconResId);
            // Every row icon gets the same fixed tint with alpha 200 of 255, whatever the theme.
            img.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        @Override
        public final int getChildLayoutId() {
            // Row layout follows the theme test, so it matches the dark or light page layout
            // chosen in onCreateView.
            if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Data for one forum-link row. key, not label, decides where a tap leads, so labels can
         * change with the locale without breaking navigation.
         */
        public final class ForumLinkItem extends CardWithList.DefaultListObject {
            public String label;
            public String value;
            public int iconResId;
            public String key;

            public ForumLinkItem(Card parent) {
                super(parent);
                // Each row registers its own listener. Dispatch compares key with "PEOPLE" or
                // "STATISTICS", and any other key does nothing.
                setOnItemClickListener(new CardWithList.OnItemClickListener() {

                    @Override
                    public final void onItemClick(CardWithList.ListObject listObject) {
                        ForumLinkItem itemCard = (ForumLinkItem) listObject;

                        if (itemCard.key.equals("PEOPLE")) {
                            Intent peopleIntent = new Intent(appContext, ForumPeopleActivity.class);
                            peopleIntent.putExtra("ARG_MODULE_ID", moduleId);

                            getActivity().startActivity(peopleIntent);

                        } else if (itemCard.key.equals("STATISTICS")) {
                            Intent statisticsIntent = new Intent(appContext, ForumStatisticsActivity.class);
                            statisticsIntent.putExtra("ARG_MODULE_ID", moduleId);

                            getActivity().startActivity(statisticsIntent);
                        }
                    }
                });
            }

        }

    }

    /**
     * List card of account actions. Its rows and header depend on whether the account is signed
     * in, so LoadCardsTask builds a new one after each load.
     */
    public final class AccountCard extends CardWithList {
        private List<CardWithList.ListObject> items;

        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            AccountHeader header = new AccountHeader(mContext);

            // The user's name and avatar are shown only when signed in with a non-empty user name.
            // Otherwise the generic account label is used and avatarUrl stays null, so the header
            // draws the default avatar.
            if (account.isSignedIn()
                    && !TextUtils.isEmpty(account.user.userName)) {
                header.mTitle = account.user.userName;
                header.avatarUrl = account.user.avatarUrl;
            } else {
                header.mTitle = getString(R.string.account);
            }

            return header;
        }

        @Override
        protected final void initCard() {
            a(false);
        }

        @Override
        protected final List<CardWithList.ListObject> initChildren() {
            items = new ArrayList<CardWithList.ListObject>();

            if (!account.isSignedIn()) {
                AccountItem itemSignIn = new AccountItem(this);
                itemSignIn.label = getString(R.string.sign_in);
                itemSignIn.key = "SIGNIN";
                itemSignIn.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(itemSignIn);
            }

            // A guest whose config is not loaded yet (null) gets no Sign up row, even if the forum
            // allows sign-up.
            if (!account.isSignedIn() && (account.config != null) && (account.config.signUpEnabled != null) && account.config.signUpEnabled.equals("1")) {
                AccountItem itemSignUp = new AccountItem(this);
                itemSignUp.label = getString(R.string.sign_up);
                itemSignUp.key = "SIGNUP";
                itemSignUp.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(itemSignUp);
            }

            if (account.isSignedIn() && account.supportsMessages()) {
                AccountItem item = new AccountItem(this);
                item.label = getString(R.string.messages);
                item.key = "MESSAGE";
                item.iconResId = R.drawable.ic_message_grey600_18dp;
                items.add(item);
            }

            if (account.isSignedIn() && account.supportsConversations()) {
                AccountItem item = new AccountItem(this);
                item.label = getString(R.string.conversations);
                item.key = "CONVERSATION";
                item.iconResId = R.drawable.ic_message_grey600_18dp;
                items.add(item);
            }

            if (account.isSignedIn()) {
                AccountItem itemProfile = new AccountItem(this);
                itemProfile.label = getString(R.string.profile);
                itemProfile.key = "PROFILE";
                itemProfile.iconResId = R.drawable.ic_account_circle_grey600_48dp;
                items.add(itemProfile);
            }

            if (account.isSignedIn()) {
                AccountItem itemSignOut = new AccountItem(this);
                itemSignOut.label = getString(R.string.sign_out);
                itemSignOut.key = "SIGNOUT";
                itemSignOut.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(itemSignOut);
            }

            return items;
        }

        /**
         * Unlike the forum header, this one always shows an image, falling back to a bundled
         * default avatar that matches the theme.
         */
        public final class AccountHeader extends CardHeader {
            public String avatarUrl;

            public AccountHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

                    if (img != null) {
                        try {

                            // With no avatar URL, the default avatar is loaded from a drawable
                            // resource, dark or light by the same "DARK" test.
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                                    img.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(
                                                    com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()
                                            )
                                            .setAutoPlayAnimations(false)
                                            .setOldController(img.getController()).build());
                                } else {
                                    img.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(
                                                    com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()
                                            )
                                            .setAutoPlayAnimations(false)
                                            .setOldController(img.getController()).build());
                                }
                            } else {
                                img.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(img.getController())
                                        .build());
                            }
                        } catch (Exception ex) {
                            // Any failure while setting the image is logged, and the title is
                            // still applied below.
                            ErrorLogger.log(ex);
                        }
                    }

                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(mTitle);
                        if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        @Override
        public final View setupChildView(CardWithList.ListObject listObject, View view) {

            // Same row binding as the forum card. The ids must exist in both row layouts, and
            // value stays empty because it is never set.
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView img = (ImageView) view.findViewById(R.id.icon);

            AccountItem item = (AccountItem) listObject;
            label.setText(item.label);
            value.setText(item.value);
            img.setImageResource(item.iconResId);
            img.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        @Override
        public final int getChildLayoutId() {
            if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Data for one account row. Its key string is what the click listener compares, so new
         * rows need a matching branch there.
         */
        public final class AccountItem extends CardWithList.DefaultListObject {
            public String label;
            public String value;
            public int iconResId;
            public String key;

            public AccountItem(Card parent) {
                super(parent);
                // Taps are dispatched on key. "SETTINGS" and "PEOPLE" branches exist even though
                // initChildren here creates neither key, and a key with no branch does nothing.
                setOnItemClickListener(new CardWithList.OnItemClickListener() {

                    @Override
                    public final void onItemClick(CardWithList.ListObject listObject) {
                        AccountItem itemCard = (AccountItem) listObject;

                        if (itemCard.key.equals("SIGNIN")) {
                            Intent signinIntent = new Intent(appContext, ForumSignInActivity.class);
                            signinIntent.putExtra("ARG_MODULE_ID", moduleId);

                            // The request code 3 result goes to the host activity, because this
                            // uses the activity's startActivityForResult.
                            getActivity().startActivityForResult(signinIntent, 3);
                        } else if (itemCard.key.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);

                        } else if (itemCard.key.equals("SIGNUP")) {
                            Intent signupIntent = new Intent(appContext, ForumSignUpActivity.class);
                            signupIntent.putExtra("ARG_MODULE_ID", moduleId);

                            // Sign-up likewise reports its result to the host activity, under
                            // request code 7.
                            getActivity().startActivityForResult(signupIntent, 7);
                        } else if (itemCard.key.equals("SIGNOUT")) {
                            // Sign-out only happens after confirmation; the negative button has no
                            // listener, so it just dismisses the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // Clear the stored account info
                                            account.user = null;
                                            appContext.credentialStore.setUserName(account, null);
                                            appContext.credentialStore.setPassword(account, null);

                                            // Sign the user out
                                            SignOutTask task = new SignOutTask();
                                            // Sign-out runs in the background, and the
                                            // MainActivity refresh below is called straight away,
                                            // without waiting for it to finish.
                                            task.execute(new Void[0]);

                                            // Refresh Main Activity
                                            if (getActivity() instanceof MainActivity) {
                                                ((MainActivity) getActivity()).refresh();
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), null).show();
                        } else if (itemCard.key.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);

                        } else if (itemCard.key.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);

                        } else if (itemCard.key.equals("PEOPLE")) {
                            Intent peopleIntent = new Intent(appContext, ForumPeopleActivity.class);
                            peopleIntent.putExtra("ARG_MODULE_ID", moduleId);

                            getActivity().startActivity(peopleIntent);

                        } else if (itemCard.key.equals("PROFILE")) {
                            // Profile opens only for a signed-in account and passes that user's
                            // name and id along with the module id.
                            if (account.isSignedIn()) {
                                Intent profileIntent = new Intent(appContext, ForumProfileActivity.class);
                                profileIntent.putExtra("ARG_MODULE_ID", moduleId);

                                profileIntent.putExtra("ARG_USER_NAME", account.user.userName);
                                profileIntent.putExtra("ARG_USER_ID", account.user.userId);
                                getActivity().startActivity(profileIntent);
                            }
                        }
                    }
                });
            }

        }

    }

    /**
     * Loads what the cards need in the background, then builds and shows both cards on the main
     * thread. The fragment starts it on creation, on refresh and on result code 111.
     */
    private final class LoadCardsTask extends BackgroundTask {

        @Override
        protected final void onPostExecute(Object result) {
            // The fragment may have been detached while the background work ran. Building the
            // cards uses getString, which throws when the fragment is not attached, so nothing is
            // done in that case.
            if (isAdded()) {
                AccountCard card = new AccountCard(appContext);
                card.init();

                // The first load puts a card into the empty view, and later loads replace the card
                // already there.
                if (accountCard.getCard() == null) {
                    accountCard.setCard(card);
                } else {
                    accountCard.replaceCard(card);
                }
                accountCard.setVisibility(View.VISIBLE);

                // This local name hides the field of the same name, which is why the view is
                // reached through ForumAccountFragment.this below.
                ForumLinksCard forumCard = new ForumLinksCard(appContext);
                forumCard.init();

                if (ForumAccountFragment.this.forumCard.getCard() == null) {
                    ForumAccountFragment.this.forumCard.setCard(forumCard);
                } else {
                    ForumAccountFragment.this.forumCard.replaceCard(forumCard);
                }

                ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);

                try {
                    // Hide progress bar
                    if (getView() != null) {
                        ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                        Animation accountAnim = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fade_out_fast);
                        accountAnim.setAnimationListener(new ProgressHideListener(progress));
                        progress.startAnimation(accountAnim);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

            }
        }

        @Override
        protected final Object doInBackground() {
            // Prepare account
            return prepareAccount();
        }

        /**
         * Fills in only what is missing: config first, then account data. Any exception stops the
         * remaining steps, is logged and gives false.
         */
        private Boolean prepareAccount() {
            Boolean result = true;

            try {
                // Config is fetched only when absent, so it is loaded at most once per account
                // object unless something clears it.
                if (account.config == null) {
                    appContext.forumSessionStore.loadForumConfig(moduleId);
                }

                if (account.user == null) {
                    // When the session store has no signed-in session, it signs in first with the
                    // saved credentials, so the account load that follows runs in that session.
                    if (!appContext.forumSessionStore.isSignedIn()) {
                        String userName = appContext.credentialStore.getUserName(account);
                        String passWord = appContext.credentialStore.getPassword(account);
                        appContext.forumSessionStore.signIn(userName, passWord);
                    }

                    appContext.forumSessionStore.loadAccount(moduleId);
                }

            } catch (Exception ex) {
                ErrorLogger.log(ex);
                result = false;
            }

            return result;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
            try {
                // getView() may be null here, and the resulting exception is only logged, so the
                // load still goes ahead without a visible progress bar.
                ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Removes the progress bar from the layout once its fade-out ends.
     */
    final class ProgressHideListener implements Animation.AnimationListener {

        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // A view animation only changes drawing, so the bar would keep its layout space
            // without being set to GONE here.
            progressBar.setVisibility(View.GONE);
        }

    }

}
