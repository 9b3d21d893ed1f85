/*
 * Carries a server's address, country code, name and certificate as plain strings; with no equals
 * override, instances compare by identity.
 */
package com.nt.vipn.model;

public class VipnModel {
     /**
      * These fields are package-private, so other classes in com.nt.vipn.model can use them
      * without the accessors.
      */
     String ipServer;
     String countryCode;
     String serverName;
     String certificate;

     public VipnModel() {
     }

     public String getIpServer() {
          return ipServer;
     }

     public void setIpServer(String ipServer) {
          this.ipServer = ipServer;
     }

     public String getCountryCode() {
          return countryCode;
     }

     public void setCountryCode(String countryCode) {
          this.countryCode = countryCode;
     }

     public String getServerName() {
          return serverName;
     }

     public void setServerName(String serverName) {
          this.serverName = serverName;
     }

     public String getCertificate() {
          return certificate;
     }

     public void setCertificate(String certificate) {
          this.certificate = certificate;
     }

     /**
      * The argument order starts with the address, unlike Server's constructor, and all four are
      * Strings, so a call with swapped arguments still compiles.
      */
     public VipnModel(String ipServer, String countryCode, String serverName, String certificate) {
          this.ipServer = ipServer;
          this.countryCode = countryCode;
          this.serverName = serverName;
          this.certificate = certificate;
     }

}
