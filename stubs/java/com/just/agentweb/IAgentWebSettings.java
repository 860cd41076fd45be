/*
 * Stand-in for AgentWeb (no registry here serves it): the settings of an AgentWeb's WebView.
 */
package com.just.agentweb;

import android.webkit.WebSettings;

public interface IAgentWebSettings {

    IAgentWebSettings toSetting(AgentWeb agentWeb);

    WebSettings getWebSettings();
}
