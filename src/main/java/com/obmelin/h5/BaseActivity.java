package com.obmelin.h5;

import com.trello.rxlifecycle3.components.RxActivity;

/**
 * Base of the app's screens; RxActivity provides lifecycle() for the request transformers.
 */
public class BaseActivity extends RxActivity {
}
