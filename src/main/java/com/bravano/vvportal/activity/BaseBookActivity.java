package com.bravano.vvportal.activity;

public abstract class BaseBookActivity extends BaseActivity2 {
}
