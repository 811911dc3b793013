/*
 * Empty class with no fields or methods, so any subclass supplies all of its own behaviour.
 */
package com.chinamobile.mcloud.sdk.base.presenter;

public class BasePresenter {
}
