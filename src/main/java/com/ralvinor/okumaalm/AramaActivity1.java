package com.ralvinor.okumaalm;

import androidx.appcompat.app.AppCompatActivity;

public class AramaActivity1 extends AppCompatActivity {
}
