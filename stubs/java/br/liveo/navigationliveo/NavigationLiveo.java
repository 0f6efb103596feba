// Stand-in for br.com.liveo navigationdrawer-material, written for this project.
package br.liveo.navigationliveo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.liveo.Model.HelpLiveo;
import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives an activity a toolbar and a side drawer list: onCreate inflates the drawer layout, finds
 * the toolbar, list, header and footer views, links the toolbar to the drawer with a toggle, and
 * only then calls the subclass's onInt. build() uses the views found there, so the Builder that
 * with() returns works from onInt or later. build() applies the footer and list colours, installs
 * the listener, and sets an adapter that tints each row and highlights the row at
 * mCurrentPosition. It then selects the starting position only if it is below the item count; for
 * example, a start of 0 with no items selects nothing. selectItem stores the position, redraws the
 * list and calls the listener. onPrepareOptionsMenu passes that position and whether the drawer is
 * open to the listener set through the Builder.
 */
public abstract class NavigationLiveo extends AppCompatActivity {

    public ImageView userBackground;
    public ImageView userPhoto;
    public ImageView splashPhoto;
    public TextView userName;
    public TextView userEmail;

    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private ListView mList;
    private ArrayAdapter<HelpLiveo.Item> mAdapter;
    private int mCurrentPosition;
    private OnItemClickListener mOnItemClick;
    private OnPrepareOptionsMenuLiveo mOnPrepareOptionsMenu;

    public abstract void onInt(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_liveo);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.navigationLiveoDrawerLayout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mList = (ListView) findViewById(R.id.navigationLiveoList);
        userBackground = (ImageView) findViewById(R.id.userBackground);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        splashPhoto = (ImageView) findViewById(R.id.splashPhoto);
        userName = (TextView) findViewById(R.id.userName);
        userEmail = (TextView) findViewById(R.id.userEmail);

        // the toolbar gets the activity's title (its first child), then the toggle's button (the second)
        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_liveo_open, R.string.navigation_liveo_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        onInt(savedInstanceState);
    }

    public Builder with(OnItemClickListener listener) {
        return new Builder(listener);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setElevationToolBar(int elevation) {
        ViewCompat.setElevation(mToolbar, elevation);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    // true while the drawer is open
    public boolean getDrawerState() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mOnPrepareOptionsMenu != null) {
            mOnPrepareOptionsMenu.onPrepareOptionsMenu(menu, mCurrentPosition, getDrawerState());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void selectItem(int position) {
        mCurrentPosition = position;
        mAdapter.notifyDataSetChanged();
        mOnItemClick.onItemClick(position);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public class Builder {

        private final OnItemClickListener mListener;
        private final List<HelpLiveo.Item> mItems = new ArrayList<>();
        private int mStartingPosition;
        private int mSelectorCheck;
        private int mColorItemDefault;
        private int mBackgroundList;
        private int mColorLineSeparator;
        private int mColorItemSelected;
        private int mColorNameSubHeader; // no item has a sub header here
        private int mFooterTitle;
        private int mFooterIcon;
        private int mFooterNameColor;
        private int mFooterIconColor;
        private int mFooterBackground;
        private View.OnClickListener mOnClickUser;
        private View.OnClickListener mOnClickFooter;
        private OnPrepareOptionsMenuLiveo mOnPrepare;

        Builder(OnItemClickListener listener) {
            mListener = listener;
        }

        public Builder startingPosition(int position) {
            mStartingPosition = position;
            return this;
        }

        public Builder addAllHelpItem(List<HelpLiveo.Item> items) {
            mItems.addAll(items);
            return this;
        }

        public Builder selectorCheck(int drawableRes) {
            mSelectorCheck = drawableRes;
            return this;
        }

        public Builder colorItemDefault(int colorRes) {
            mColorItemDefault = colorRes;
            return this;
        }

        public Builder backgroundList(int colorRes) {
            mBackgroundList = colorRes;
            return this;
        }

        public Builder colorLineSeparator(int colorRes) {
            mColorLineSeparator = colorRes;
            return this;
        }

        public Builder colorItemSelected(int colorRes) {
            mColorItemSelected = colorRes;
            return this;
        }

        public Builder colorNameSubHeader(int colorRes) {
            mColorNameSubHeader = colorRes;
            return this;
        }

        public Builder footerItem(int titleRes, int iconRes) {
            mFooterTitle = titleRes;
            mFooterIcon = iconRes;
            return this;
        }

        public Builder footerNameColor(int colorRes) {
            mFooterNameColor = colorRes;
            return this;
        }

        public Builder footerIconColor(int colorRes) {
            mFooterIconColor = colorRes;
            return this;
        }

        public Builder footerBackground(int colorRes) {
            mFooterBackground = colorRes;
            return this;
        }

        public Builder setOnClickUser(View.OnClickListener listener) {
            mOnClickUser = listener;
            return this;
        }

        public Builder setOnPrepareOptionsMenu(OnPrepareOptionsMenuLiveo listener) {
            mOnPrepare = listener;
            return this;
        }

        public Builder setOnClickFooter(View.OnClickListener listener) {
            mOnClickFooter = listener;
            return this;
        }

        public void build() {
            mOnItemClick = mListener;
            mOnPrepareOptionsMenu = mOnPrepare;
            findViewById(R.id.navigationLiveoHeader).setOnClickListener(mOnClickUser);

            View footer = findViewById(R.id.navigationLiveoFooter);
            ImageView footerIcon = (ImageView) findViewById(R.id.navigationLiveoFooterIcon);
            TextView footerTitle = (TextView) findViewById(R.id.navigationLiveoFooterTitle);
            footer.setBackgroundResource(mFooterBackground);
            footer.setOnClickListener(mOnClickFooter);
            footerIcon.setImageResource(mFooterIcon);
            footerIcon.setColorFilter(color(mFooterIconColor));
            footerTitle.setText(mFooterTitle);
            footerTitle.setTextColor(color(mFooterNameColor));

            final int itemColor = color(mColorItemDefault);
            final int selectedColor = color(mColorItemSelected);
            mList.setSelector(mSelectorCheck);
            mList.setBackgroundResource(mBackgroundList);
            mList.setDivider(new ColorDrawable(color(mColorLineSeparator)));
            mList.setDividerHeight(1);
            mAdapter = new ArrayAdapter<HelpLiveo.Item>(NavigationLiveo.this, 0, mItems) {
                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    if (view == null) {
                        view = getLayoutInflater().inflate(R.layout.item_navigation_liveo, parent, false);
                    }
                    HelpLiveo.Item item = getItem(position);
                    ImageView icon = (ImageView) view.findViewById(R.id.navigationLiveoItemIcon);
                    TextView name = (TextView) view.findViewById(R.id.navigationLiveoItemName);
                    icon.setImageResource(item.icon);
                    icon.setColorFilter(itemColor);
                    name.setText(item.name);
                    name.setTextColor(itemColor);
                    view.setBackgroundColor(position == mCurrentPosition ? selectedColor : Color.TRANSPARENT);
                    return view;
                }
            };
            mList.setAdapter(mAdapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectItem(position);
                    closeDrawer();
                }
            });

            if (mStartingPosition < mItems.size()) {
                selectItem(mStartingPosition);
            }
        }
    }
}
