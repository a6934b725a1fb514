package com.ralvinor.okumaalm;

import androidx.appcompat.app.AppCompatActivity;

public class NotYazActivity extends AppCompatActivity {
}
