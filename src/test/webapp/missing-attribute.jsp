<%@ taglib uri="/WEB-INF/jsheet.tld" prefix="jsheet" %>
<%-- a test page: the text tag lacks its required cell attribute --%>
<html><body>
<jsheet:connect host="127.0.0.1" port="5000" user="admin" password="admin" newbookname="scratch" timeout="0">
<jsheet:form name="f"><jsheet:text name="t"/></jsheet:form>
</jsheet:connect>
</body></html>
