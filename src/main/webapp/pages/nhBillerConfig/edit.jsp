<%@ include file="/pages/common/header.jsp" %>
<%@ include file="/pages/nhBillerConfig/lookup.jspf" %>
<h2>Edit biller configuration</h2>
<form name="nhBillerConfigSearch" method="get" action="nhBillerConfig.do">
  <input type="hidden" name="action" value="edit_search"/>
  Find biller <input type="text" name="q"/>
  <input type="button" value="Find" onclick="findBiller(this.form, this.form.q.value, 'idNhBillerConfig')"/>
  <select name="idNhBillerConfig"><option value=""></option></select>
  <input type="submit" value="Edit"/>
</form>
<c:if test="${not empty nhBillerConfig.id}">
<form name="nhBillerConfig" method="post" action="nhBillerConfig.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <table>
    <tr><td>Id</td><td><input type="text" name="id" value="<c:out value='${nhBillerConfig.id}'/>" readonly="readonly"/></td></tr>
    <tr><td>Biller name</td><td><input type="text" name="nameBillerConfig" value="<c:out value='${nhBillerConfig.name}'/>" readonly="readonly"/></td></tr>
<%@ include file="/pages/nhBillerConfig/fields.jspf" %>
  </table>
  <input type="submit" value="Save"/> <a href="nhBillerConfig.do?action=list">Cancel</a>
</form>
</c:if>
<%@ include file="/pages/common/footer.jsp" %>
