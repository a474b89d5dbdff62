/*
 * Shows a full-screen preview of a captured photo and lets the user retake it or use it. Callers
 * launch it through start, which stores the Photo and a type code as intent extras. The type is
 * read before the views exist and later decides what confirming does; the Photo is read once the
 * views are bound. Confirming either opens the ID photo check screen or posts EventBus events, and
 * a returned activity result is routed by the same type to check screens or result events.
 */
package com.caltarel.ui.activity.dataupload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseApplication;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.result.Photo;
import com.caltarel.bean.result.user.applicant.material.IdPhoto;
import com.caltarel.ui.activity.account.PersonalDataCameraPhoto;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@SuppressLint("Registered")
@EActivity(R.layout.act_photo_use_selected)
@Fullscreen
public class PhotoSelectActivity extends BaseActivity
{

    @ViewById(R.id.image_preview)
    ImageView imagePreview;
    private Photo photo;
    /**
     * Type code from the intent, 0 when absent; only 7 and 8 change what confirming does, while 1
     * to 6 choose the onActivityResult route.
     */
    private int type;

    public static void start(Context packageContext, Photo photo)
    {
        // The public entry always passes type 8, so screens opened through it confirm by posting
        // events.
        startWithType(packageContext, photo, 8);
    }

    private static void startWithType(Context packageContext, Photo photo, int type)
    {
        // Targets the underscore subclass, which binds the views and runs the annotated hooks.
        Intent intent = new Intent(packageContext, PhotoSelectActivity_.class);
        intent.putExtra("PHOTO", photo);
        intent.putExtra("type", type);
        packageContext.startActivity(intent);
    }

    @AfterInject
    public void readTypeExtra()
    {
        type = getIntent().getIntExtra("type", 0);
    }

    @AfterViews
    public void showPhoto()
    {
        // Kept in a field because onConfirmClick forwards it; skipping both Glide caches makes a
        // file rewritten at the same path load fresh.
        photo = (Photo) getIntent().getSerializableExtra("PHOTO");
        Glide.with(BaseApplication.getAppContext())
                .load(photo.getFilepath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imagePreview);
    }

    @Click(R.id.re_photo)
    public void onBackClick()
    {
        finish();
    }

    @Click(R.id.use_photo)
    public void onConfirmClick()
    {
        // Types other than 7 and 8 do nothing here and leave the screen open.
        if (type == 7)
        {
            IdPhoto idPhoto = (IdPhoto) getIntent().getSerializableExtra("EXTRA_ID_PHOTO");
            IdPhotoCheckActivity.startCheck(this, photo, idPhoto);
            finish();
        } else if (type == 8)
        {
            EventBus.getDefault().post(new PersonalDataCameraPhoto(photo));
            EventBus.getDefault().post(new ResultEvent<>(12));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result or request code still closes the screen, through the else branch.
        if (resultCode == Activity.RESULT_OK && requestCode == 162)
        {
            // The returned photo is used only by the event branches: types 6, 4 and 5 post
            // ResultEvent codes 18, 16 and 17 with it in obj, while types 1 to 3 open
            // PhotoCheckActivity without it.
            Photo savePhoto = (Photo) data.getSerializableExtra("photo_save");

            if (type == 1)
            {
                PhotoCheckActivity.startCheckAndSave(this, false);
            } else if (type == 2)
            {
                PhotoCheckActivity.startRecheckAndSave(this, false);
            } else if (type == 3)
            {
                PhotoCheckActivity.startCheckPhoto(this);
            } else if (type == 6)
            {
                ResultEvent resultEvent = new ResultEvent<>(18);
                resultEvent.obj = savePhoto;
                EventBus.getDefault().post(resultEvent);
            } else if (type == 4)
            {
                ResultEvent resultEvent = new ResultEvent<>(16);
                resultEvent.obj = savePhoto;
                EventBus.getDefault().post(resultEvent);
            } else if (type == 5)
            {
                ResultEvent resultEvent = new ResultEvent<>(17);
                resultEvent.obj = savePhoto;
                EventBus.getDefault().post(resultEvent);
            }
            finish();
        } else
        {
            finish();
        }
    }
}
