package com.ralvinor.okumaalm;

import androidx.appcompat.app.AppCompatActivity;

public class YeniProgramActivity extends AppCompatActivity {
}
