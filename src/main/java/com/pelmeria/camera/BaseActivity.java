/*
 * Empty base activity over AppCompatActivity; CameraActivity extends it.
 */
package com.pelmeria.camera;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
