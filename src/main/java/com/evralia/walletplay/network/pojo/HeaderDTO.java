package com.evralia.walletplay.network.pojo;

/**
 * Headers part of a coin purchase response.
 */
public class HeaderDTO {
}
