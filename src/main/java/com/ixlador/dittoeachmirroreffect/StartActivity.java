/*
 * Opening screen: it starts the gallery picker for one image, and the image picked there goes on
 * to CropActivity. The request code ties the gallery's answer to this request. Any other answer, a
 * cancel or a result without data leaves the screen as it is.
 */
package com.ixlador.dittoeachmirroreffect;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The app's start. The user picks a photo from the gallery, and CropActivity opens on it.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * onActivityResult accepts the gallery's answer under this request code only.
     */
    public static final int PICK_IMAGE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startactivity);
    }

    /**
     * Asks the gallery for one image from external storage; the answer comes back to
     * onActivityResult under PICK_IMAGE.
     */
    public void pickPhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Hands the picked uri to CropActivity as a string, with "CommingFromImageSelection" false so
     * that the crop goes on to FrameActivity. A cancelled pick leaves this screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data.getData() check comes before the call to toString below, so an empty result is
        // ignored instead of throwing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("image_Uri", data.getData().toString());
            intent.putExtra("CommingFromImageSelection", false);
            startActivity(intent);
        }
    }
}
