/*
 * Start screen that wires three buttons to the listing, creations and privacy-policy screens. It
 * then asks for storage read and write permissions if either one is missing.
 */
package com.telsalin.reducepdf.pcr_activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telsalin.reducepdf.R;

/**
 * The start screen: compress PDFs, my creations and the privacy policy.
 */
public class PCR_MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.compress_pdf).setOnClickListener(v -> startActivity(new Intent(this, PCR_PDFListingActivity.class)));
        findViewById(R.id.my_creation).setOnClickListener(v -> startActivity(new Intent(this, PCR_MyCreation.class)));
        findViewById(R.id.privacy_policy).setOnClickListener(v -> startActivity(new Intent(this, PCR_PrivacyPolicy.class)));

        // Both permissions are requested together, with request code 1, as soon as one is found
        // ungranted. The break keeps this to one request per onCreate, and nothing is requested
        // when both are granted.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                break;
            }
        }
    }
}
