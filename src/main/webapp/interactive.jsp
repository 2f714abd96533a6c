<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jsheet.tld" prefix="jsheet" %>
<%-- The tag library in interactive mode: the JSClientProxy applet (JSheetTagLibraryClient.jar, beside
     this page) writes a changed field to its cell through the jsclientproxy servlet, and jsheetlib.js
     fills the fields when the book opens and when their cells change. It needs a browser that runs
     applets. --%>
<html>
<head><title>JSheet tag library, interactive mode</title></head>
<body>
<jsheet:connect host="127.0.0.1" port="5000" user="admin" password="admin" openbookname="interactive" shared="true" sheet="0"
    mode="interactive" servlet='<%= request.getRequestURL().toString().replaceFirst("[^/]*$", "jsclientproxy") %>'>
<h1>Order</h1>
<jsheet:form name="order">
<p>Customer: <jsheet:text name="customer" cell="B1" autorefresh="true"/></p>
<p>Express delivery: <jsheet:checkbox name="express" cell="B2" labeltext="express" autorefresh="true"/></p>
<p>Apples: <jsheet:text name="apples" cell="B3" autorefresh="true"/></p>
<p><jsheet:button name="save" action="save"/></p>
</jsheet:form>
<p>Total: <jsheet:static name="total" cell="B4" autorefresh="true"/></p>
<p><jsheet:chart name="chart" charttemplate="bar" range="A3..B4" width="300" height="200" autorefresh="true"/></p>
</jsheet:connect>
</body>
</html>
