/*
 * Shows a swipeable pager of jokes handed in through the launching intent, with one fragment per
 * joke, plus activity-level buttons to like, rate, report and share whichever joke is on the
 * selected page. A static position and a 1-based list position kept in PrefShared tie the pages
 * together. The activity stores the selected page there, and each fragment's favourite button
 * reads it back to choose the list entry it changes. onCreate sets the adapter, starting page and
 * button icons before it adds the page-change listener, which then keeps them in step. onResume
 * runs a one-time guided tour of the buttons. The options menu opens comments after an
 * interstitial ad and copies the joke text. Back and Up return to MainActivity when the screen was
 * opened from a notification.
 */
package com.tallato.vicevi.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestJoke;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.ZoomOutPageTransformer;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class JokeDetailActivity extends AppCompatActivity {


    /**
     * Shared by the activity and every fragment. onCreate loads it with the 0-based starting page
     * from the intent, while newInstance and onCreateView write 1-based page numbers into it, so
     * its meaning depends on who wrote it last.
     */
    private static int pozicija = 0;
    private Connection connection;

    /**
     * Inner, non-static adapter. getItem and getCount read the enclosing activity's jokes field,
     * so that field must be assigned before setAdapter is called.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm, ArrayList<Joke> jokes) {
            super(fm);
        }

        /**
         * ViewPager positions are 0-based, but fragments take a 1-based number: page 0 becomes
         * section 1, and the fragment then reads jokes.get(1 - 1).
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1, jokes);
        }

        /**
         * The page count follows the activity's list, so an empty list gives a pager with no
         * pages.
         */
        @Override
        public int getCount() {
            return jokes.size();
        }

    }


    /**
     * Fills the joke_detail layout for one list entry and lets the user toggle that entry as a
     * favourite. Its position and list come from the argument bundle set in newInstance.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Static, so each onCreateView overwrites it with the view it just inflated. The view
         * lookups and the return in that same call use it at once, so each fragment still gets its
         * own layout.
         */
        private static View rootView;
        public ArrayList<Joke> jokes;
        private PrefSettings prefSettings;
        private PrefShared prefShared;

        /**
         * Packs the 1-based section number and the list into the fragment's arguments. The pager
         * calls this for neighbouring pages too, so each call also overwrites the shared static
         * position.
         */
        public static PlaceholderFragment newInstance(int sectionNumber, ArrayList<Joke> jokes) {
            PlaceholderFragment fragment = new PlaceholderFragment();

            Bundle args = new Bundle();
            args.putInt("position", sectionNumber);
            args.putParcelableArrayList("jokes", jokes);
            fragment.setArguments(args);
            pozicija = sectionNumber;
            return fragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.joke_detail, container, false);

            prefShared = new PrefShared(getActivity());
            prefSettings = new PrefSettings(getActivity());

            Bundle bundle = this.getArguments();
            // The position is read back from this fragment's own arguments, because the static may
            // meanwhile hold another page's number from a later newInstance call.
            pozicija = bundle.getInt("position", 0);
            jokes = bundle.getParcelableArrayList("jokes");

            TextView tvCategory = (TextView) rootView.findViewById(R.id.tvCategory);
            TextView tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
            // The font size preference is stored as a string and parsed here, so a value that is
            // not a whole number makes parseInt throw NumberFormatException.
            tvDescription.setTextSize(Integer.parseInt(prefSettings.getFontSize()));
            TextView tvLikes = (TextView) rootView.findViewById(R.id.tvLikes);
            TextView tvAverageMark = (TextView) rootView.findViewById(R.id.tvAverageMark);
            TextView tvAuthor = (TextView) rootView.findViewById(R.id.tvAuthor);
            TextView tvCreatedDate = (TextView) rootView.findViewById(R.id.tvCreatedDate);
            FloatingActionButton fabFavourite = (FloatingActionButton) rootView.findViewById(R.id.fabFavourite);

            // The 1-based position is turned back into a list index; for example, section 3 shows
            // jokes.get(2).
            tvCategory.setText(jokes.get(pozicija - 1).getCategory());
            tvDescription.setText(String.valueOf(jokes.get(pozicija - 1).getDescription()));
            tvLikes.setText(String.valueOf(jokes.get(pozicija - 1).getLikes()));
            // Keeps one decimal using the default locale. An average of 3.46 shows as "3.5", with
            // a comma as the separator in locales that use one.
            tvAverageMark.setText(String.format("%.1f", jokes.get(pozicija - 1).getAverageMark()));
            tvAuthor.setText(jokes.get(pozicija - 1).getUsernameUser());
            tvCreatedDate.setText(jokes.get(pozicija - 1).getJokeCreated());


            // The favourite flag is a Long compared against 1L. Any value other than 1 shows the
            // empty heart, but a null flag would throw.
            if (jokes.get(pozicija - 1).getMyFavourites().equals(1L)) {
                fabFavourite.setImageResource(R.drawable.ic_action_heart_white_full);
            } else {
                fabFavourite.setImageResource(R.drawable.ic_action_heart_white);
            }

            // The heart toggles the favourite flag and swaps this fragment's icon to match.
            fabFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is picked by the list position in PrefShared, which the activity
                    // sets to the selected page plus one, not by this fragment's own position. A
                    // stored value of 3 acts on jokes.get(2).
                    if (jokes.get(prefShared.getListPosition() - 1).getMyFavourites() == 1L) {

                        // The flag is set both on the list entry, so a later check sees the new
                        // state, and on a Joke built from that entry, whose updateMyValues is then
                        // called.
                        Joke editJoke = new Joke(jokes.get(prefShared.getListPosition() - 1), getActivity());
                        jokes.get(prefShared.getListPosition() - 1).setMyFavourites(0L);
                        editJoke.setMyFavourites(0L);
                        editJoke.updateMyValues();
                        Toast.makeText(getActivity(), "Sklonili ste vic iz omiljenih!", Toast.LENGTH_LONG).show();
                        fabFavourite.setImageResource(R.drawable.ic_action_heart_white);
                    } else {
                        Joke editJoke = new Joke(jokes.get(prefShared.getListPosition() - 1), getActivity());
                        jokes.get(prefShared.getListPosition() - 1).setMyFavourites(1L);
                        editJoke.setMyFavourites(1L);
                        editJoke.updateMyValues();
                        Toast.makeText(getActivity(), "Dodali ste vic u omiljene!", Toast.LENGTH_LONG).show();
                        fabFavourite.setImageResource(R.drawable.ic_action_heart_white_full);
                    }
                }
            });



            return rootView;
        }
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    /**
     * The activity's list, which the adapter, the page-change listener and every button read
     * through currentPosition.
     */
    private ArrayList<Joke> jokes;
    private ImageButton ibLike, ibMark, ibShare, ibReport;
    private PrefShared prefShared;
    private ShowcaseView showcaseView;
    /**
     * Step counter for the onResume guided tour. It starts at 0, rises once per tap and is never
     * reset.
     */
    private int counter = 0;
    /**
     * The 0-based index of the selected page. The like, mark, report and share handlers and the
     * comment and copy menu items all read it when they run.
     */
    private int currentPosition = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Static copy of the intent's from_notification extra. Up and Back compare it with "1" to
     * decide whether to open MainActivity.
     */
    private static String fromNotification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        restoreActionBar();
        Intent intent = getIntent();
        // The list must hold an entry at "position". jokes.get(currentPosition) below throws on an
        // empty list or an out-of-range index.
        jokes = intent.getParcelableArrayListExtra("jokes");
        // The intent's position is 0-based and defaults to the first page when the extra is
        // absent.
        pozicija = intent.getIntExtra("position", 0);
        fromNotification = intent.getStringExtra("from_notification");
        prefShared = new PrefShared(getApplicationContext());

        // jokes is already assigned at this point, which the inner adapter depends on.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), jokes);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The ZoomOutPageTransformer animates pages as they scroll. The true argument asks the
        // pager to draw pages in reverse order.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // setCurrentItem only takes effect after setAdapter. The page-change listener is added
        // further down, so the starting page's currentPosition, list position and button icons are
        // set by hand here and below.
        mViewPager.setCurrentItem(pozicija);
        currentPosition = pozicija;
        // Stored as 1-based because the fragments subtract one. For example, starting page 2
        // stores 3, and the favourite button then edits jokes.get(2).
        prefShared.setListPosition(pozicija + 1);

        ibLike = (ImageButton) findViewById(R.id.ibLike);
        ibMark = (ImageButton) findViewById(R.id.ibMark);
        ibReport = (ImageButton) findViewById(R.id.ibReport);
        ibShare = (ImageButton) findViewById(R.id.ibShare);
        connection = new Connection(this);


        // These three checks set the like, mark and report icons from the starting entry's flags.
        // They need each flag to be non-null, as do the identical checks in onPageSelected.
        if (jokes.get(currentPosition).getMyLikes().equals(1L)){
            ibLike.setImageResource(R.drawable.ic_action_heart_red);
        } else {
            ibLike.setImageResource(R.drawable.ic_action_heart_white);
        }

        if (jokes.get(currentPosition).getMyMarks().equals(1L)) {
            ibMark.setImageResource(R.drawable.ic_action_star_yellow);
        } else {
            ibMark.setImageResource(R.drawable.ic_action_star);
        }

        if (jokes.get(currentPosition).getMyReports().equals(1L)) {
            ibReport.setImageResource(R.drawable.ic_action_report_black);
        } else {
            ibReport.setImageResource(R.drawable.ic_action_report_white);
        }


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the 0-based index used by the buttons and the 1-based value read by
                // the fragments in step for the new page.
                currentPosition = position;
                prefShared.setListPosition(position + 1);
                if (jokes.get(currentPosition).getMyLikes().equals(1L)){
                    ibLike.setImageResource(R.drawable.ic_action_heart_red);
                } else {
                    ibLike.setImageResource(R.drawable.ic_action_heart_white);
                }
                if (jokes.get(currentPosition).getMyMarks().equals(1L)) {
                    ibMark.setImageResource(R.drawable.ic_action_star_yellow);
                } else {
                    ibMark.setImageResource(R.drawable.ic_action_star);
                }
                if (jokes.get(currentPosition).getMyReports().equals(1L)) {
                    ibReport.setImageResource(R.drawable.ic_action_report_black);
                } else {
                    ibReport.setImageResource(R.drawable.ic_action_report_white);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Liking works only when testConnection reports a connection. Otherwise nothing changes
        // and a toast asks the user to check the internet.
        ibLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connection.testConnection()){
                    // Unboxing the Long for == also needs the flag to be non-null. A second tap
                    // after a like lands here and only shows a toast.
                    if (jokes.get(currentPosition).getMyLikes() == 1L) {
                        Toast.makeText(getApplicationContext(), "Lajkovali ste vic već jednom!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag is set on the list entry before anything else, so page changes
                        // redraw the red heart and repeat taps are refused. The same flag goes to
                        // a Joke built from the entry, which runs updateMyValues.
                        Joke editJoke = new Joke(jokes.get(currentPosition), getApplicationContext());
                        jokes.get(currentPosition).setMyLikes(1L);
                        editJoke.setMyLikes(1L);
                        editJoke.updateMyValues();
                        Toast.makeText(getApplicationContext(), "Dodali ste like!", Toast.LENGTH_LONG).show();
                        ibLike.setImageResource(R.drawable.ic_action_heart_red);
                        // addLike runs on a worker thread. The like count on the list entry is
                        // raised by one only after addLike returns.
                        // The joke is taken now, as the page can change before the worker runs.
                        final Joke likedJoke = jokes.get(currentPosition);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RestJoke restJoke = new RestJoke(getApplicationContext());
                                restJoke.addLike(likedJoke);
                                likedJoke.setLikes(likedJoke.getLikes() + 1L);
                            }
                        });
                        thread.start();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Rating opens a dialog only for a joke not yet rated while connected. Cancel dismisses
        // the dialog without changing anything.
        ibMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connection.testConnection()){
                    if (jokes.get(currentPosition).getMyMarks().equals(1L)) {
                        Toast.makeText(getApplicationContext(), "Ocenili ste vic već jednom!", Toast.LENGTH_SHORT).show();
                    } else {
                        // A new dialog is built on every tap, so its rating bar always starts
                        // empty.
                        final Dialog dialog = new Dialog(JokeDetailActivity.this);
                        dialog.setContentView(R.layout.rating_dialog);
                        dialog.setTitle("Ocenite vic");
                        final RatingBar rating = (RatingBar) dialog.findViewById(R.id.ratingBar);
                        dialog.show();
                        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        Button btnRate = (Button) dialog.findViewById(R.id.btnSubmit);
                        btnRate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // RatingBar reports 0 when no star is chosen. Submitting like that
                                // shows a toast and leaves the dialog open, while a choice of 3.5
                                // passes 3.5 on to addMark.
                                float mark = rating.getRating();
                                if (mark != 0) {
                                    // The flag is set on the entry and the edited copy before
                                    // addMark is called, so the star icon and repeat taps reflect
                                    // the rating at once.
                                    Joke editJoke = new Joke(jokes.get(currentPosition), getApplicationContext());
                                    jokes.get(currentPosition).setMyMarks(1L);
                                    editJoke.setMyMarks(1L);
                                    editJoke.updateMyValues();
                                    Toast.makeText(getApplicationContext(), "Dodali ste ocenu!", Toast.LENGTH_LONG).show();
                                    ibMark.setImageResource(R.drawable.ic_action_star_yellow);
                                    RestJoke restJoke = new RestJoke(getApplicationContext());
                                    // addMark is called directly in the click handler, without the
                                    // worker thread used for likes.
                                    restJoke.addMark(jokes.get(currentPosition), mark);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Prvo morate odabrati ocenu!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Reporting follows the like flow: it needs a connection, is refused once the flag is 1,
        // and otherwise sets the flag before calling addReport.
        ibReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connection.testConnection()){
                    if (jokes.get(currentPosition).getMyReports() == 1L) {
                        Toast.makeText(getApplicationContext(), "Prijavili ste vic već jednom!", Toast.LENGTH_SHORT).show();
                    } else {
                        Joke editJoke = new Joke(jokes.get(currentPosition), getApplicationContext());
                        jokes.get(currentPosition).setMyReports(1L);
                        editJoke.setMyReports(1L);
                        editJoke.updateMyValues();
                        Toast.makeText(getApplicationContext(), "Prijavili ste vic!", Toast.LENGTH_LONG).show();
                        ibReport.setImageResource(R.drawable.ic_action_report_black);
                        RestJoke restJoke = new RestJoke(getApplicationContext());
                        // addReport is called directly in the click handler, without a worker
                        // thread.
                        restJoke.addReport(jokes.get(currentPosition));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sharing needs no connection check. It offers the text through the system chooser.
        ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The body is "category - description", and the subject puts "Vic - " before the
                // category.
                String shareBody = jokes.get(currentPosition).getCategory() + " - " + jokes.get(currentPosition).getDescription();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Vic - " + jokes.get(currentPosition).getCategory());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Podeli putem..."));

            }
        });


    }

    @Override
    public void onResume(){
        super.onResume();

        // The tour runs only while the preference is true. It is switched off right after build,
        // so later resumes skip it.
        if (prefShared.getTurnHelpJokeDetail()){
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(ibLike))
                    .setContentTitle("Lajkujte vic")
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap moves the tour one step. With counter at 0 it targets the
                            // mark button, at 1 the report button, and at 2 the share button. At 3
                            // it drops the target and shows swipe help with an OK button, and at 4
                            // it hides. Later taps only raise counter, because no case matches.
                            switch (counter){
                                case 0:
                                    showcaseView.setShowcase(new ViewTarget(ibMark), true);
                                    showcaseView.setContentTitle("Ocenite vic");
                                    showcaseView.setShowcaseX(20);
                                    showcaseView.setShowcaseY(50);
                                    break;
                                case 1:
                                    showcaseView.setShowcase(new ViewTarget(ibReport), true);
                                    showcaseView.setContentTitle("Prijavite vic");
                                    showcaseView.setShowcaseX(20);
                                    showcaseView.setShowcaseY(50);
                                    break;
                                case 2:
                                    showcaseView.setShowcase(new ViewTarget(ibShare), true);
                                    showcaseView.setContentTitle("Podelite vic");
                                    showcaseView.setShowcaseX(20);
                                    showcaseView.setShowcaseY(50);
                                    break;
                                case 3:
                                    showcaseView.setTarget(Target.NONE);
                                    showcaseView.setContentTitle("Za kretanje kroz viceve, prevucite prstom levo <--- ili desno --->");
                                    showcaseView.setButtonText("OK");
                                    break;
                                case 4:
                                    showcaseView.hide();
                            }
                            counter++;
                        }
                    })
                    .build();
            prefShared.setTurnHelpJokeDetail(false);
        }
    }

    /**
     * getSupportActionBar returns null when the theme has no action bar, so this needs a theme
     * that provides one. Enabling home-as-up makes the Up arrow arrive in onOptionsItemSelected as
     * android.R.id.home.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_detail, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // fromNotification must not be null, or equals throws. With "1" the activity
                // finishes and opens MainActivity in its place. Any other value just finishes.
                if(fromNotification.equals("1")){
                    Intent intent = new Intent(this, MainActivity.class);
                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
                return true;
            // Comments open only after an interstitial ad. They open when the ad is closed or when
            // it fails to load, so the user reaches them either way. With no connection, only a
            // toast is shown.
            case R.id.comments:
                if(connection.testConnection()){
                    // Each menu tap creates and loads a fresh interstitial, which replaces any
                    // earlier one held in the field.
                    mInterstitialAd = new InterstitialAd(this);
                    mInterstitialAd.setAdUnitId(getString(R.string.banner_full_screen_ad_unit_id));

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build();

                    mInterstitialAd.loadAd(adRequest);

                    // The listener shows the ad as soon as it loads. The ad must be held in
                    // mInterstitialAd, because showInterstitial reads that field.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(JokeDetailActivity.this, CommentActivity.class);
                            intent.putExtra("id_joke", jokes.get(currentPosition).getIdOnServer());
                            intent.putExtra("from_notification", "0");
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Intent intent = new Intent(JokeDetailActivity.this, CommentActivity.class);
                            intent.putExtra("id_joke", jokes.get(currentPosition).getIdOnServer());
                            intent.putExtra("from_notification", "0");
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.copy_to_clipboard:
                // The system clipboard service is an android.content.ClipboardManager, which
                // extends the android.text class used here, so the cast holds and setText copies
                // the plain description.
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(jokes.get(currentPosition).getDescription());
                Toast.makeText(getApplicationContext(), "Sadržaj vica kopiran u CLIPBOARD!", Toast.LENGTH_SHORT).show ();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The ad is shown only once it has finished loading. Calling this earlier does nothing.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * The system Back button follows the same rule as Up. A notification launch leads to
     * MainActivity, and otherwise the default back handling runs. fromNotification must be
     * non-null here too.
     */
    @Override
    public void onBackPressed() {
        if(fromNotification.equals("1")) {
            Intent intent = new Intent(this, MainActivity.class);
            finish();
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

}
