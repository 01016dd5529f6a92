/*
 * Declares a subclass of BaseProvider that adds no members.
 */
package com.selrenia;

import com.brivilin.recorder.BaseProvider;

public class UnavertedProvider extends BaseProvider {
}
