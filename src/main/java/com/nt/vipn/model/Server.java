/*
 * Describes a server entry: certificate, country code, name, address and a flag marking entries
 * the user added. It is Serializable, and equals and hashCode both use all five fields, so entries
 * that differ in any one, the flag included, count as different.
 */
package com.nt.vipn.model;

import java.io.Serializable;
import java.util.Objects;

public class Server implements Serializable {
     private String certificate;
     private String countryCode;
     private String serverName;
     private String ipServer;
     private boolean isAddedByUser;

     public String getCertificate() {
          return certificate;
     }

     public void setCertificate(String certificate) {
          this.certificate = certificate;
     }

     /**
      * The location accessors read and write countryCode; there is no separate location field.
      */
     public String getLocation() {
          return countryCode;
     }

     public void setLocation(String countryCode) {
          this.countryCode = countryCode;
     }

     public String getServerName() {
          return serverName;
     }

     public void setServerName(String serverName) {
          this.serverName = serverName;
     }

     public String getIpServer() {
          return ipServer;
     }

     public void setIpServer(String ipAddress) {
          this.ipServer = ipAddress;
     }

     public boolean isAddedByUser() {
          return isAddedByUser;
     }

     public void setAddedByUser(boolean addedByUser) {
          isAddedByUser = addedByUser;
     }

     /**
      * The certificate is not a constructor argument and stays null until setCertificate runs.
      */
     public Server(String countryCode, String serverName, String ipAddress, boolean isAddedByUser) {
          this.countryCode = countryCode;
          this.serverName = serverName;
          this.ipServer = ipAddress;
          this.isAddedByUser = isAddedByUser;
     }

     public Server() {
     }

     @Override
     public boolean equals(Object o) {
          if (this == o) return true;
          if (o == null || getClass() != o.getClass()) return false;
          Server server = (Server) o;
          // Objects.equals treats two nulls as equal, so servers with no certificate set still
          // match when the other fields agree.
          return isAddedByUser == server.isAddedByUser && Objects.equals(countryCode, server.countryCode) && Objects.equals(serverName, server.serverName) && Objects.equals(ipServer, server.ipServer) && Objects.equals(certificate, server.certificate);
     }

     @Override
     public int hashCode() {
          // Hashes the same fields equals compares, so equal servers share a hash code, as HashMap
          // and HashSet require.
          return Objects.hash(countryCode, serverName, ipServer, certificate, isAddedByUser);
     }
}
