package com.ixletix.android.campus.network.dto.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer element of the deprecated twotor_site_get_support_info. No field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInfoDTO {
}
