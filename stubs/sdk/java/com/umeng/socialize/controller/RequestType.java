// Stand-in for the social sign-in/share SDK: the kind of service asked of the factory.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
