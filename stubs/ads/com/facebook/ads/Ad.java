// Stand-in for the Facebook Audience Network SDK, which no public registry serves: an ad unit.
package com.facebook.ads;

public interface Ad {
}
