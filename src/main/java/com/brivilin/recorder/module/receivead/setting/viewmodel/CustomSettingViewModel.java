package com.brivilin.recorder.module.receivead.setting.viewmodel;

import com.brivilin.recorder.ViewModel;

/**
 * Declares no state or behaviour beyond what ViewModel provides.
 */
public class CustomSettingViewModel extends ViewModel {
}
