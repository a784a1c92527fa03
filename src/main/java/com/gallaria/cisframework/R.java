package com.gallaria.cisframework;

public final class R {
    private R() {}
}
