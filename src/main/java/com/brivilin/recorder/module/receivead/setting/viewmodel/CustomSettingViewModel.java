/*
 * A ViewModel with no state or methods of its own.
 */
package com.brivilin.recorder.module.receivead.setting.viewmodel;

import android.arch.lifecycle.ViewModel;

public class CustomSettingViewModel extends ViewModel {
}
