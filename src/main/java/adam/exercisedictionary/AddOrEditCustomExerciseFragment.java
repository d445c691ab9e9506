/*
 * Shows a form for creating or editing a custom exercise with a name, mechanics, a description and
 * an optional image, filled in from the fragment arguments when they are present. The save button
 * copies the form text into fields, then updates an existing Parse object by id or creates a new
 * CustomExercises object, depending on the "from" argument. Both paths need a logged-in Parse user
 * and a connection. The image button checks the gallery permission for the API level and opens a
 * picker; onActivityResult stores the picked file path in mCurrentPhotoPath, which both save paths
 * read, size-check and upload before saving the object. A banner ad is built with the view and is
 * resumed, paused and destroyed along with the fragment.
 */
package adam.exercisedictionary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Save and image-button clicks both arrive through the single onClick below; onRefresh is an empty
 * implementation of the refresh listener.
 */
public class AddOrEditCustomExerciseFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The string fields start as the argument values; onClick overwrites the three text ones with
     * the current EditText contents before saving, and the async save callbacks read them at that
     * later time.
     */
    String mExerciseName, mMechanics, mMovementDescription, mExerciseId, mStartImage, mFromActivity;
    EditText mExerciseNameDisplay, mMechanicsDisplay, mMovementDisplay;
    ImageView mSave;
    RelativeLayout mAddImage;
    Context context;
    /**
     * The gallery picker is launched with request code 1, the same value as REQUEST_CODE and the
     * case handled in onRequestPermissionsResult.
     */
    private static int RESULT_LOAD_GALLERY_IMAGE = 1;
    WebView mStartImageView;
    RelativeLayout mBackground;
    TextView mAddImageFromGallery;
    ImageView mBackupImage;
    SweetAlertDialog pDialog;
    /**
     * Kept as a field so the anonymous SaveCallback in saveNewCustomExercise can attach the
     * uploaded file to the exercise; updateCustomExercise uses a local final instead.
     */
    ParseFile file;
    /**
     * Absolute path of the last picked gallery image; null means no image was picked, and both
     * save methods then skip the upload and the progress dialog.
     */
    private String mCurrentPhotoPath;
    int REQUEST_CODE = 1;
    /**
     * Requested on devices below API 33, where gallery access is covered by the storage
     * permissions.
     */
    public static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Requested on API 33 and above, where image access has its own media permission.
     */
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES
    };
    Boolean mStorageAccess;
    /**
     * Defaults to true and is replaced by the stored preference in getVibrationSettings; every
     * click handler checks it before buzzing for 20 ms.
     */
    boolean vibrate = true;

    private FrameLayout adContainerView;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called and can hide the activity's menu items while
        // this form is shown.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_custom_exercises, null);

        Bundle bundle = getArguments();

        // With no arguments all values stay null, mFromActivity included, so the form starts empty
        // and Save creates a new exercise.
        if (bundle != null) {
            mFromActivity = bundle.getString("from");
            mExerciseId = bundle.getString("exerciseId");
            mExerciseName = bundle.getString("exerciseName");
            mMechanics = bundle.getString("mechanics");
            mMovementDescription = bundle.getString("description");
            mStartImage = bundle.getString("startImage");
        }

        // latoRegular holds the bold face, which is used only for the name field; the other two
        // fields get the regular face.
        Typeface latoRegular = Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf");
        Typeface mTypeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf");

        mBackground = (RelativeLayout) rootView.findViewById(R.id.background);
        mExerciseNameDisplay = (EditText) rootView.findViewById(R.id.customExerciseName);
        mExerciseNameDisplay.setTypeface(latoRegular);
        mExerciseNameDisplay.requestFocus();
        mMechanicsDisplay = (EditText) rootView.findViewById(R.id.mechanics);
        mMechanicsDisplay.setTypeface(mTypeFaceRegular);
        mMovementDisplay = (EditText) rootView.findViewById(R.id.movement);
        mMovementDisplay.setTypeface(mTypeFaceRegular);

        // Runs before any click can happen, so every vibration check below sees the stored
        // preference.
        getVibrationSettings();

        // get context or application context
        if ((context = getContext()) == null) {
            if ((context = getActivity()) == null) {
                if ((context = getActivity().getApplicationContext()) == null) {
                    context = FacebookSdk.getApplicationContext();
                }
            }
        }

        if (GymExercisesTabLayout.darkMode) {
            if(context != null) {
                mBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background));
            }
        }

        // Each field is filled only when its argument was given, so a partial bundle leaves the
        // other fields blank.
        if (mExerciseName != null) {
            mExerciseNameDisplay.setText(mExerciseName);
        }

        if (mMechanics != null) {
            mMechanicsDisplay.setText(mMechanics);
        }

        if (mMovementDescription != null) {
            mMovementDisplay.setText(mMovementDescription);
        }

        // get the UI components
        mSave = (ImageView) rootView.findViewById(R.id.save);
        mSave.setOnClickListener(this);
        mAddImage = (RelativeLayout) rootView.findViewById(R.id.addImageButton);
        mAddImage.setOnClickListener(this);
        mStartImageView = (WebView) rootView.findViewById(R.id.exerciseDetailImageView);
        mBackupImage = (ImageView) rootView.findViewById(R.id.backupImage);
        mAddImageFromGallery = (TextView) rootView.findViewById(R.id.addImageFromGallery);
        mAddImageFromGallery.setText("Add Image From Gallery");

        // setup the image
        if (mStartImage != null) {
            mStartImageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            // Served from cache when possible, so reopening the same exercise does not fetch the
            // image again.
            mStartImageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // Wraps the URL in a minimal page that centres a single img tag; the URL is inserted
            // as it is, without escaping.
            String startImageHTML = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} </style></head><body><img src='" + mStartImage + "'/></body></html>";

            mStartImageView.loadData(startImageHTML, "text/html", "UTF-8");

            // Fully transparent, so the layout background, including the dark-mode colour, shows
            // around the image.
            mStartImageView.setBackgroundColor(0x00000000);
        } else {
            mBackupImage.setImageResource(R.drawable.custom_exercises_image);
            mBackupImage.setVisibility(View.VISIBLE);
            mStartImageView.setVisibility(View.GONE);
        }

        adContainerView = rootView.findViewById(R.id.ad);
        // The ad is created only when a Context was found; the lifecycle methods at the end
        // null-check adView for the case where it was not.
        if (context != null) {
            adView = new AdView(context);
            adContainerView.addView(adView);
            loadBanner();
        }

        return rootView;
    }
    /**
     * Sets the unit id and the adaptive size, then starts the request; the size has to be set
     * before loadAd.
     */
    private void loadBanner() {
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Create an ad request for the ad view.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad for the view.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner. For example, a
     * container that is not laid out yet reports 0, so a 1080 px screen width is used, and at
     * density 2.75 that gives (int)(1080 / 2.75) = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        float widthPixels = display.widthPixels;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        // Takes the density from the fragment's resources while the fallback width comes from the
        // system display metrics; both describe the same screen.
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * Asks for confirmation before leaving the form. OK buzzes, dismisses the dialog and goes back
     * without saving anything, while Cancel buzzes and only closes the dialog.
     */
    private void areYouSureDiscardExercise() {
        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
        pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));
        pDialog.setConfirmText("OK");
        pDialog.setTitleText("Discard Exercise?");

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE); //vibrate
                        if (vib != null) {
                            vib.vibrate(20);
                        }
                    }
                }

                sDialog.dismissWithAnimation();

                // Leaving through the activity's back handling pops this form and drops whatever
                // was typed.
                getActivity().onBackPressed();
            }
        });
        pDialog.setCancelText("Cancel");
        pDialog.showCancelButton(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (vibrate) {
                    if (getContext() != null) {
                        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE); //vibrate
                        if (vib != null) {
                            vib.vibrate(20);
                        }
                    }
                }



                sDialog.cancel();
            }
        });
        pDialog.show();
    }

    @Override
    public void onClick(View v) {

        if (vibrate) {
            if (getContext() != null) {
                Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE); //vibrate
                if (vib != null) {
                    vib.vibrate(20);
                }
            }
        }


        if (v.getId() == R.id.save) {
            if (ParseUser.getCurrentUser() != null) {
                // The text is copied into fields here rather than read inside the save methods,
                // because the Parse callbacks use these values after the user may have left the
                // form.
                mExerciseName = mExerciseNameDisplay.getText().toString();
                mMechanics = mMechanicsDisplay.getText().toString();
                mMovementDescription = mMovementDisplay.getText().toString();

                // An edit is recognised only when "from" is exactly "customExerciseDetail"; any
                // other non-null value matches neither branch and nothing is saved.
                if (mFromActivity != null) {
                    if (mFromActivity.compareTo("customExerciseDetail") == 0) {
                        if (DetectConnection.isConnected(getContext())) {
                            updateCustomExercise();
                        } else {
                            Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    if (DetectConnection.isConnected(getContext())) {
                        saveNewCustomExercise();
                    } else {
                        Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();

                    }
                }

            } else {
                Toast.makeText(getContext(), "Please login first", Toast.LENGTH_SHORT).show();
                // Besides the toast, the user gets a dialog that can open the Login activity.
                goToLogin();
            }


            // hide the keyboard
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        }

        if (v.getId() == R.id.addImageButton) {
            if (ParseUser.getCurrentUser() != null) {
                // API 33 and above check the media-images permission; older versions check
                // read-external-storage. When it is granted, the system image picker opens
                // straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (context.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(galleryIntent, RESULT_LOAD_GALLERY_IMAGE);
                    } else {
                        if ((GymExercisesTabLayout) getActivity() != null) {
                            // The request goes through the host activity with the array from
                            // permissions() and request code 1; the toast is shown at once, before
                            // the user has answered.
                            ActivityCompat.requestPermissions((GymExercisesTabLayout) getActivity(), permissions(), 1);

                        }
                        Toast.makeText(getContext(), "Could not access image gallery, please grant permission", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(galleryIntent, RESULT_LOAD_GALLERY_IMAGE);


                    } else {

                        if (getActivity() != null) {
                            // This request is made through the fragment, so the answer comes back
                            // to onRequestPermissionsResult below with REQUEST_CODE, which is 1.
                            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
                        } else {
                            Toast.makeText(getContext(), "Could not access image gallery, please grant permission", Toast.LENGTH_SHORT).show();
                        }

                    }
                }


            } else {
                Toast.makeText(getContext(), "Please login first", Toast.LENGTH_SHORT).show();
                goToLogin();
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, RESULT_LOAD_GALLERY_IMAGE);

                } else {
                    if ((GymExercisesTabLayout) getActivity() != null) {
                        ActivityCompat.requestPermissions((GymExercisesTabLayout) getActivity(), permissions(), 1);
                    }

                    Toast.makeText(getContext(), "Please grant permission to the image gallery from your device's settings", Toast.LENGTH_SHORT).show();

                }
                return;

        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled; backing out of the picker leaves the current preview
        // and path as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_LOAD_GALLERY_IMAGE && null != data) {
                Uri selectedImage = data.getData();
                // Asks the content resolver for the file-system path column of the returned Uri,
                // because the upload later reads the image as a plain file path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    // The picker returns a single item, so the first row holds the path; the
                    // cursor is closed right after reading it.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    mCurrentPhotoPath = cursor.getString(columnIndex);
                    cursor.close();
                }

            }

            // This runs for any OK result while a path is set, and it replaces the WebView with a
            // decoded preview in the ImageView.
            if(mCurrentPhotoPath != null) {
                File imgFile = new File(mCurrentPhotoPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes with default options, so the preview bitmap is the full resolution of
                // the file.
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
                mBackupImage.setImageBitmap(myBitmap);
                mBackupImage.setVisibility(View.VISIBLE);
                mStartImageView.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Reads the whole file into memory and returns the bytes. For example, a 600,000-byte file
     * takes reads of 250,000, 250,000 and 100,000 bytes, and then -1 ends the loop. Open and read
     * failures are thrown as IOException for the caller to handle.
     */
    private byte[] readInFile(String path) throws IOException {
        byte[] data = null;
        File file = new File(path);
        BufferedInputStream input = null;
        input = new BufferedInputStream(new FileInputStream(file));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        data = new byte[250000];
        while ((nRead = input.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        input.close();
        // The 250,000-byte array is only the read chunk; the returned array is sized exactly to
        // the file.
        data = buffer.toByteArray();
        return data;
    }

    @Override
    public void onRefresh() {


    }

    /**
     * Builds and saves a new CustomExercises object owned by the current user. Precondition:
     * onClick has already copied the form text into the fields and confirmed a user and a
     * connection. An empty name field only shows a toast.
     */
    public void saveNewCustomExercise(){
        if (mExerciseNameDisplay.getText().length() > 0) {
            // show a progress dialog while the image uploads
            if (mCurrentPhotoPath != null) {
                pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Saving Exercise");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            final CustomExercises customExercise = new CustomExercises();
            customExercise.setName(mExerciseName);
            // The ACL built from the current user limits reads and writes of the new object to
            // that user.
            customExercise.setACL(new ParseACL(ParseUser.getCurrentUser()));
            customExercise.setUser(ParseUser.getCurrentUser());
            // Every custom exercise is stored under the fixed category "Custom", both here and in
            // updateCustomExercise.
            customExercise.put("category", "Custom");

            if (mMechanicsDisplay != null) {
                customExercise.put("mechanics", mMechanics);
            }

            if (mMovementDescription != null) {
                customExercise.put("description", mMovementDescription);
            }


            // With an image, the file is uploaded first and the exercise is saved only from the
            // file's success callback, so no exercise is stored with a failed image.
            if(mCurrentPhotoPath != null) {
                byte[] image = null;

                try {
                    image = readInFile(mCurrentPhotoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.hide();
                    Toast.makeText(getContext(), "Error saving exercise, please try again", Toast.LENGTH_SHORT).show();
                }
                if (image != null) {
                    // Integer division in KB: 2,047,999 bytes gives 1999 and is accepted, while
                    // 2,048,000 bytes gives 2000 and is rejected. The cut-off is therefore just
                    // under 2,048,000 bytes.
                    int kb = image.length / 1024;
                    if (kb < 2000) {
                        file = new ParseFile("startImage", image);
                        file.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {
                                if (e == null) {
                                    customExercise.put("startImage", file);
                                    // The object save is started but not awaited; the success
                                    // toast, cleared fields and back navigation follow at once
                                    // without waiting for it.
                                    customExercise.saveInBackground();
                                    mExerciseNameDisplay.setText("");
                                    mMechanicsDisplay.setText("");
                                    mMovementDisplay.setText("");
                                    Toast.makeText(getContext(), "Saved " + mExerciseName, Toast.LENGTH_SHORT).show();

                                    pDialog.hide();

                                    // The callback may arrive after the fragment has been
                                    // detached, so the activity is checked before navigating.
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                } else {
                                    pDialog.hide();
                                    Toast.makeText(getContext(), "Error saving exercise, please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        pDialog.hide();
                        Toast.makeText(getContext(), "Image is over 2mb, please pick another", Toast.LENGTH_SHORT).show();
                    }
                }
            }else {

                // no image to upload
                customExercise.saveInBackground();
                mExerciseNameDisplay.setText("");
                mMechanicsDisplay.setText("");
                mMovementDisplay.setText("");
                Toast.makeText(getContext(), "Saved " + mExerciseName, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();

            }
        }else{
            Toast.makeText(getContext(), "Please add an exercise name", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the stored exercise by mExerciseId, applies the form values and saves it, uploading a
     * newly picked image first in the same way as saveNewCustomExercise. Nothing happens at all
     * when no id was passed in the arguments.
     */
    public void updateCustomExercise(){
        if(mExerciseId != null) {
            if (mExerciseNameDisplay.getText().length() > 0) {

                // show a progress dialog while the image uploads
                if (mCurrentPhotoPath != null) {
                    pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Saving Exercise");
                    pDialog.setCancelable(false);
                    pDialog.show();
                }


                // The class name must match the one used for CustomExercises objects, because the
                // id lookup runs against that class.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("CustomExercises");

                query.getInBackground(mExerciseId, new GetCallback<ParseObject>() {
                        @Override
                        public void done(final ParseObject customExercise, com.parse.ParseException e) {
                            // Only a null result is checked here; any failure that gives no object
                            // ends in the error toast.
                            if (customExercise != null) {
                                // The name is written with put("name") here, while new objects use
                                // setName.
                                customExercise.put("name", mExerciseName);
                                customExercise.put("category", "Custom");

                                if (mMechanicsDisplay != null) {
                                    customExercise.put("mechanics", mMechanics);
                                }

                                if (mMovementDescription != null) {
                                    customExercise.put("description", mMovementDescription);
                                }

                                if(mCurrentPhotoPath != null) {
                                    byte[] image = null;

                                    try {
                                        image = readInFile(mCurrentPhotoPath);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        pDialog.hide();
                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), "Error updating exercise, please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    if (image != null) {
                                        int kb = image.length / 1024;
                                        // Uses the same KB limit as saveNewCustomExercise: 2000 KB
                                        // and above is rejected and a toast asks for another
                                        // image.
                                        if (kb < 2000) {
                                            final ParseFile file = new ParseFile("startImage", image);
                                            file.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(com.parse.ParseException e) {
                                                    if (e == null) {

                                                        customExercise.put("startImage", file);
                                                        customExercise.saveInBackground();
                                                        mExerciseNameDisplay.setText("");
                                                        mMechanicsDisplay.setText("");
                                                        mMovementDisplay.setText("");
                                                        if (getContext() != null) {
                                                            Toast.makeText(getContext(), mExerciseName + " image updated, please refresh", Toast.LENGTH_LONG).show();
                                                        }
                                                        if (getActivity() != null) {
                                                            // Goes back twice, not once as after a new save, so
                                                            // both this form and the screen below it are popped.
                                                            getActivity().onBackPressed();
                                                            getActivity().onBackPressed();
                                                        }

                                                        pDialog.hide();

                                                    } else {
                                                        pDialog.hide();
                                                        Toast.makeText(getContext(), "Error updating exercise, please try again", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } else {
                                            pDialog.hide();
                                            Toast.makeText(getContext(), "Image is over 2mb, please pick another", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // With no new image, the stored startImage is left as it is
                                    // and only the text fields change.
                                    customExercise.saveInBackground();
                                    mExerciseNameDisplay.setText("");
                                    mMechanicsDisplay.setText("");
                                    mMovementDisplay.setText("");
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), "Updated " + mExerciseName, Toast.LENGTH_SHORT).show();
                                    }
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                        getActivity().onBackPressed();
                                    }
                                }

                            } else {
                                Toast.makeText(getContext(), "Could not update the custom exercise, Please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            } else {
                Toast.makeText(getContext(), "Please add an exercise name", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Reads the "vibrate" flag from the private "vibrate_settings" preferences, defaulting to
     * true. Without a Context the field keeps its initial value of true.
     */
    public void getVibrationSettings() {
        if (getContext() != null) {
            SharedPreferences getprefs = getContext().getSharedPreferences("vibrate_settings", Context.MODE_PRIVATE);
            vibrate = getprefs.getBoolean("vibrate", true);
        }
    }
    /**
     * Shows a custom login prompt whose confirm button starts the Login activity and whose cancel
     * button just closes it. Both buzz first when vibration is on. Nothing is shown without a
     * Context.
     */
    private void goToLogin() {
        if(context != null) {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);

            View mView = getLayoutInflater().inflate(R.layout.login_dialog, null);
            TextView heading = (TextView) mView.findViewById(R.id.heading);
            heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latobold.ttf"));
            TextView contentText = (TextView) mView.findViewById(R.id.content_text);
            contentText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latoregular.ttf"));

            // The login dialog's text turns white in dark mode so it stays readable against the
            // dark dialog colours.
            if (GymExercisesTabLayout.darkMode) {
                if (context != null) {
                    heading.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                    contentText.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.md_white_1000));
                }
            }
            pDialog.setCustomView(mView);
            pDialog.setCancelButtonBackgroundColor(Color.parseColor("#9e9e9e"));

            pDialog.setConfirmButtonBackgroundColor(Color.parseColor("#4fc3f7"));

            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    if (vibrate) {
                        if (context != null) {
                            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); //vibrate
                            if (vib != null) {
                                vib.vibrate(20);
                            }
                        }
                    }
                    Intent intent = new Intent(context, Login.class);
                    startActivity(intent);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            pDialog.setCancelText("Cancel");
            pDialog.showCancelButton(true);
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    if (vibrate) {
                        if (context != null) {
                            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); //vibrate
                            if (vib != null) {
                                vib.vibrate(20);
                            }
                        }
                    }

                    sDialog.cancel();
                }
            });
            pDialog.show();
        }
    }
    /**
     * Hides the two activity menu items when they exist for this screen; findItem returns null
     * when they are missing, and the checks let that case pass.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if(menu.findItem(R.id.predefined_workout_favourites) != null){
            menu.findItem(R.id.predefined_workout_favourites).setVisible(false);
        }

        if(menu.findItem(R.id.local_log_cache) != null){
            menu.findItem(R.id.local_log_cache).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Chooses the permission set by API level: API 33 and above gets only the media-images
     * permission, and older versions get both storage permissions.
     */
    public static String[] permissions(){
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storge_permissions_33;
        } else {
            p = storge_permissions;
        }
        return p;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad only exists when a Context was found in onCreateView, hence the null checks here
        // and in the next two methods.
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (adView != null) adView.destroy();
        // Clearing the reference after destroy keeps a later onResume or onPause from calling into
        // the destroyed ad view.
        adView = null;
        super.onDestroyView();
    }
}
