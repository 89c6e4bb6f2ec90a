<%@ include file="/pages/common/header.jsp" %>
<h2>Encrypt password</h2>
<form name="encryptPassword" method="post" action="encryptPassword.do">
  <input type="hidden" name="action" value="encrypt_ok"/>
  <table>
    <tr><td>User name</td><td><input type="text" name="username" value="<c:out value='${param.username}'/>"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="password"/></td></tr>
  </table>
  <input type="submit" value="Encrypt"/>
</form>
<c:if test="${not empty result}">
<p>Encrypted password: <b id="result"><c:out value="${result}"/></b></p>
</c:if>
<%@ include file="/pages/common/footer.jsp" %>
